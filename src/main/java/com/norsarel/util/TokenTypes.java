/*
 * Lists the kinds of token the tokenizer reports and maps the integer type codes carried by Token
 * back to these constants. Token's constructor looks up its type name through valueOf(int), so a
 * code with no case here makes building that Token throw. Codes 0 to 137 follow declaration order,
 * so for those constants the ordinal equals the code. EndOfFile is the exception: its code is -1
 * while its ordinal is 138.
 */
package com.norsarel.util;

/**
 * An enumeration of the possible token types in a source string as returned by the Tokenizer.
*/
public enum TokenTypes {
	// Type of the default token.
	None,
	/**
	 * Identifier has code 1, and each constant after it takes the next code up to MaxCppToken at
	 * 137, so inserting or reordering constants here must be matched in the switch in valueOf.
	 */
	Identifier,
	/**
	 * Inside this enum, a bare Integer or String used as a value, as in the switch below, names
	 * these constants rather than the java.lang classes; used as a type, as in the constructor
	 * call in the exception message, the name still means the java.lang class.
	 */
	Integer,
	Hexadecimal,
	FloatNumber,
	String,
	Character,
	Apostrophe,
	Lt,
	LtEq,
	Gt,
	GtEq,
	ShiftLeft,
	ShiftLeftAssign,
	ShiftRight,
	ShiftRightAssign,
	LtGt_NotEq,
	LogicalNot,
	NotEq,
	Divide,
	DivideAssign,
	LineEndComment,
	DocComment,
	Comment,
	ExclusiveOr,
	ExclusiveOrAssign,
	Multiply,
	MultiplyAssign,
	LeftBrace,
	RightBrace,
	Conditional,
	Comma,
	Subtract,
	SubtractAssign,
	Decrement,
	Indirection,
	PtrToMemberPtr,
	Modulo,
	ModuloAssign,
	BitwiseAnd,
	BitwiseAndAssign,
	LogicalAnd,
	LeftBracket,
	RightBracket,
	Assignment,
	Equals,
	BitwiseOr,
	BitwiseOrAssign,
	LogicalOr,
	LeftParen,
	RightParen,
	Semicolon,
	Add,
	AddAssign,
	Increment,
	Colon,
	ScopeResolution,
	Complement,
	MemberSelection,
	PtrToMemberObject,
	Preprocessor,
	WhiteSpace,
	Continuation,
	MonetarySymbol,
	IPAddress,
	Tab,
	EndOfLine,
	Punctuation,
	Uncharacterized,
	DoubleQuote,
	AtSign,
	Asm,
	Auto,
	Bool,
	Break,
	Case,
	Catch,
	Char,
	Class,
	Const,
	Const_cast,
	Continue,
	Default,
	Delete,
	Do,
	Double,
	Dynamic_cast,
	Else,
	Enum,
	Explicit,
	Export,
	Extern,
	False,
	FloatKeyword,
	For,
	Friend,
	Goto,
	If,
	Inline,
	Int,
	Long,
	Mutable,
	Namespace,
	New,
	Operator,
	Pascal,
	Private,
	Protected,
	Public,
	Register,
	Reinterpret_cast,
	Return,
	Short,
	Signed,
	Sizeof,
	Static,
	Static_cast,
	Struct,
	Super,
	Switch,
	Template,
	This,
	Throw,
	True,
	Try,
	Typedef,
	Typeid,
	Typename,
	Union,
	Unsigned,
	Using,
	Virtual,
	Void,
	Volatile,
	While,
	Wchar_t,
    DataModel,
	/**
	 * MaxCppToken is code 137, the highest code valueOf accepts.
	 */
	MaxCppToken,
	/**
	 * EndOfFile's code, -1, differs from its ordinal, 138, so callers must not use ordinal() as
	 * the type code for this constant.
	 */
	EndOfFile;

	/** A valueOf method that takes int not Integer type values */
	public static TokenTypes valueOf(int nIndex)
	{
		// Maps a code to a constant through explicit cases rather than indexing values(), which
		// lets -1 reach EndOfFile; for example 5 yields String, 137 yields MaxCppToken and -1
		// yields EndOfFile.
		switch (nIndex) {
		case 0:
			return None; // Returned as the type for the default token
		case 1:
			return Identifier;
		case 2:
			return Integer;
		case 3:
			return Hexadecimal;
		case 4:
			return FloatNumber;
		case 5:
			return String;
		case 6:
			return Character;
		case 7:
			return Apostrophe;
		case 8:
			return Lt;
		case 9:
			return LtEq;
		case 10:
			return Gt;
		case 11:
			return GtEq;
		case 12:
			return ShiftLeft;
		case 13:
			return ShiftLeftAssign;
		case 14:
			return ShiftRight;
		case 15:
			return ShiftRightAssign;
		case 16:
			return LtGt_NotEq;
		case 17:
			return LogicalNot;
		case 18:
			return NotEq;
		case 19:
			return Divide;
		case 20:
			return DivideAssign;
		case 21:
			return LineEndComment;
		case 22:
			return DocComment;
		case 23:
			return Comment;
		case 24:
			return ExclusiveOr;
		case 25:
			return ExclusiveOrAssign;
		case 26:
			return Multiply;
		case 27:
			return MultiplyAssign;
		case 28:
			return LeftBrace;
		case 29:
			return RightBrace;
		case 30:
			return Conditional;
		case 31:
			return Comma;
		case 32:
			return Subtract;
		case 33:
			return SubtractAssign;
		case 34:
			return Decrement;
		case 35:
			return Indirection;
		case 36:
			return PtrToMemberPtr;
		case 37:
			return Modulo;
		case 38:
			return ModuloAssign;
		case 39:
			return BitwiseAnd;
		case 40:
			return BitwiseAndAssign;
		case 41:
			return LogicalAnd;
		case 42:
			return LeftBracket;
		case 43:
			return RightBracket;
		case 44:
			return Assignment;
		case 45:
			return Equals;
		case 46:
			return BitwiseOr;
		case 47:
			return BitwiseOrAssign;
		case 48:
			return LogicalOr;
		case 49:
			return LeftParen;
		case 50:
			return RightParen;
		case 51:
			return Semicolon;
		case 52:
			return Add;
		case 53:
			return AddAssign;
		case 54:
			return Increment;
		case 55:
			return Colon;
		case 56:
			return ScopeResolution;
		case 57:
			return Complement;
		case 58:
			return MemberSelection;
		case 59:
			return PtrToMemberObject;
		case 60:
			return Preprocessor;
		case 61:
			return WhiteSpace;
		case 62:
			return Continuation;
		case 63:
			return MonetarySymbol;
		case 64:
			return IPAddress;
		case 65:
			return Tab;
		case 66:
			return EndOfLine;
		case 67:
			return Punctuation;
		case 68:
			return Uncharacterized;
		case 69:
			return DoubleQuote;
		case 70:
			return AtSign;
		case 71:
			return Asm;
		case 72:
			return Auto;
		case 73:
			return Bool;
		case 74:
			return Break;
		case 75:
			return Case;
		case 76:
			return Catch;
		case 77:
			return Char;
		case 78:
			return Class;
		case 79:
			return Const;
		case 80:
			return Const_cast;
		case 81:
			return Continue;
		case 82:
			return Default;
		case 83:
			return Delete;
		case 84:
			return Do;
		case 85:
			return Double;
		case 86:
			return Dynamic_cast;
		case 87:
			return Else;
		case 88:
			return Enum;
		case 89:
			return Explicit;
		case 90:
			return Export;
		case 91:
			return Extern;
		case 92:
			return False;
		case 93:
			return FloatKeyword;
		case 94:
			return For;
		case 95:
			return Friend;
		case 96:
			return Goto;
		case 97:
			return If;
		case 98:
			return Inline;
		case 99:
			return Int;
		case 100:
			return Long;
		case 101:
			return Mutable;
		case 102:
			return Namespace;
		case 103:
			return New;
		case 104:
			return Operator;
		case 105:
			return Pascal;
		case 106:
			return Private;
		case 107:
			return Protected;
		case 108:
			return Public;
		case 109:
			return Register;
		case 110:
			return Reinterpret_cast;
		case 111:
			return Return;
		case 112:
			return Short;
		case 113:
			return Signed;
		case 114:
			return Sizeof;
		case 115:
			return Static;
		case 116:
			return Static_cast;
		case 117:
			return Struct;
		case 118:
			return Super;
		case 119:
			return Switch;
		case 120:
			return Template;
		case 121:
			return This;
		case 122:
			return Throw;
		case 123:
			return True;
		case 124:
			return Try;
		case 125:
			return Typedef;     
		case 126:
			return Typeid;
		case 127:
			return Typename;
		case 128:
			return Union;
		case 129:
			return Unsigned;
		case 130:
			return Using;
		case 131:
			return Virtual;
		case 132:
			return Void;
		case 133:
			return Volatile;
		case 134:
			return While;
		case 135:
			return Wchar_t;
		case 136:
			return DataModel;
		case 137:
			return MaxCppToken;
		// -1 is the only negative code accepted, and indexing values() with it would fail, so it
		// needs its own case.
		case -1:
	        return EndOfFile;
		// Any other code, such as 138 or -2, leaves the switch without returning and reaches the
		// throw below.
		default:
		}
		// The unchecked exception propagates out of Token's constructor through translateName, so
		// no Token can be built with an unmapped type code.
		throw new RuntimeException("Invalid token value:  " + (new Integer(nIndex)).toString());
	}
}
