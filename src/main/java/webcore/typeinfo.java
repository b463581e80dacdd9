package webcore;

/**
 * This class represents the type of a given variable.
 */
public class typeinfo
{
	private String mName;
	private boolean mIsBase;
	private boolean mIsArray;
	/**
	 * Name and flags are private and set only by the constructor. mIsJavaType has no accessor in
	 * this class.
	 */
	private boolean mIsJavaType;

	/**
	 * mSubType and mTypeIndex have package visibility and no getter, so code elsewhere in webcore
	 * reads them directly.
	 */
	String mSubType;

	int mTypeIndex;	//Index into Table if Omnis type

	/**
	 * The Constructor for this class.
	 *
	 * @param pName The name of the type.
	 * @param pIsBase If this is a base type or not, boolean.
	 * @param pIsArray If this is an array or not, boolean.
	 * @param pIsJavaType If this is a java object type or not, boolean.
	 * @param pSubType The sub type of the type of the variable.
	 * @param pTypeIndex The index into the type table.
	 */
	public typeinfo(String pName, boolean pIsBase, boolean pIsArray, boolean pIsJavaType, String pSubType, int pTypeIndex)
	{
		mName = pName;
		mIsBase = pIsBase;
		mIsArray = pIsArray;
		mIsJavaType = pIsJavaType;
		mSubType = pSubType;

		mTypeIndex = pTypeIndex;
	}

	/**
	 * The method this class uses to generate the name of this object.
	 *
	 * @return Returns the name of the type as a string.
	 */
	public String getName()
	{
		return mName;
	}

	/**
	 * The method this class uses to determine if this is a base type object.
	 *
	 * @return Returns if this is a base type object or not as a boolean.
	 */
	public boolean isBaseType()
	{
		return mIsBase;
	}

	/**
	 * The method this class uses to determine if this is an array type object.
	 *
	 * @return Returns if this is an array type object or not as a boolean.
	 */
	public boolean isArray()
	{
		return mIsArray;
	}
};
