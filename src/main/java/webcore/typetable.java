package webcore;

/**
 * The Java types that generated clients hand over, with the script type each becomes: "type" or
 * "type|subtype". Base types and object types are two tables, chosen by methodline's selectors.
 * isObject leaves the row it found current for getCurrentTableEntry.
 */
public class typetable
{
	private static final String[] smJavaBaseTypes =
		{ "boolean", "byte", "char", "short", "int", "long", "float", "double", "void" };
	private static final String[] smOmnisJavaBaseTypes =
		{ "kBoolean", "kBinary", "kCharacter", "kInteger|kShortint", "kInteger|kLongint", "kNumber|k0dp",
		  "kNumber|kFloatdp", "kNumber|kFloatdp", "" };

	// Object types converted by value come first; the foreign ones, from kFirstForeignObject on, are
	// handed over as plain object references.
	private static final String[] smJavaObjectTypes =
		{ "String", "Character", "Boolean", "Byte", "Short", "Integer", "Long", "Float", "Double",
		  "Date", "Calendar", "Time",
		  "BigDecimal", "BigInteger", "QName", "URI", "Object" };
	private static final String[] smOmnisJavaObjectTypes =
		{ "kCharacter", "kCharacter", "kBoolean", "kInteger|kShortint", "kInteger|kShortint", "kInteger|kLongint",
		  "kNumber|k0dp", "kNumber|kFloatdp", "kNumber|kFloatdp",
		  "kDate|kDatetime", "kDate|kDatetime", "kDate|kTime",
		  "kObjectref", "kObjectref", "kObjectref", "kObjectref", "kObjectref" };
	private static final int kFirstForeignObject = 12;

	private int mCurrentEntry = -1;

	private String[] getTable(int pSelector)
	{
		switch (pSelector)
		{
		case methodline.kJavaObjectTypes:
			return smJavaObjectTypes;
		case methodline.kOmnisJavaObjectTypes:
			return smOmnisJavaObjectTypes;
		case methodline.kJavaBaseTypes:
			return smJavaBaseTypes;
		default:
			return smOmnisJavaBaseTypes;
		}
	}

	public int getTableLength(int pSelector)
	{
		return getTable(pSelector).length;
	}

	public String getTableEntry(int pSelector, int pIndex)
	{
		return getTable(pSelector)[pIndex];
	}

	/**
	 * True when pType is entry pIndex of the selected table.
	 */
	public boolean checkType(String pType, int pSelector, int pIndex)
	{
		return pType.equals(getTableEntry(pSelector, pIndex));
	}

	public boolean isArray(String pType)
	{
		return pType.endsWith("[]");
	}

	/**
	 * 0 for an unknown type, 1 for a Java object type, 2 for a Java base type. The row found stays
	 * current.
	 */
	public int isObject(String pType)
	{
		for (mCurrentEntry = 0; mCurrentEntry < smJavaObjectTypes.length; mCurrentEntry++)
		{
			if (checkType(pType, methodline.kJavaObjectTypes, mCurrentEntry))
				return 1;
		}
		for (mCurrentEntry = 0; mCurrentEntry < smJavaBaseTypes.length; mCurrentEntry++)
		{
			if (checkType(pType, methodline.kJavaBaseTypes, mCurrentEntry))
				return 2;
		}
		mCurrentEntry = -1;
		return 0;
	}

	/**
	 * True for an object type handed over as a plain object reference, with no value conversion.
	 */
	public boolean isForeignObject(String pType)
	{
		return isObject(pType) == 1 && mCurrentEntry >= kFirstForeignObject;
	}

	/**
	 * The selected table's entry for the row the last isObject call found.
	 */
	public String getCurrentTableEntry(int pSelector)
	{
		return getTableEntry(pSelector, mCurrentEntry);
	}
}
