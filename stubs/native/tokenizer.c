/*
 * Stand-in for the tokenizer part of the Windows native library "statemj"
 * (com.norsarel.util.Tokenizer): a plain lexer of C++-like text. Tokens come back as
 * com.norsarel.util.Token(text, type) with the type codes of com.norsarel.util.TokenTypes.
 *
 * By default whitespace is skipped, keywords are recognized and everything else the options
 * switch on is off. The locale's language picks the decimal separator: ',' for the languages
 * below that write it so (then '.' groups thousands), '.' otherwise.
 */
#include "statemj.h"

#include <stdlib.h>
#include <string.h>
#include <strings.h>

enum {
    T_IDENTIFIER = 1, T_INTEGER = 2, T_HEX = 3, T_FLOAT = 4, T_STRING = 5, T_CHARACTER = 6,
    T_APOSTROPHE = 7, T_LINE_COMMENT = 21, T_DOC_COMMENT = 22, T_COMMENT = 23,
    T_PREPROCESSOR = 60, T_WHITESPACE = 61, T_CONTINUATION = 62, T_MONETARY = 63, T_IP = 64,
    T_TAB = 65, T_EOL = 66, T_PUNCTUATION = 67, T_UNCHARACTERIZED = 68, T_DOUBLE_QUOTE = 69,
    T_AT = 70, T_FIRST_KEYWORD = 71
};

static const char *keywords[] = {
    "asm", "auto", "bool", "break", "case", "catch", "char", "class", "const", "const_cast",
    "continue", "default", "delete", "do", "double", "dynamic_cast", "else", "enum", "explicit",
    "export", "extern", "false", "float", "for", "friend", "goto", "if", "inline", "int", "long",
    "mutable", "namespace", "new", "operator", "pascal", "private", "protected", "public",
    "register", "reinterpret_cast", "return", "short", "signed", "sizeof", "static",
    "static_cast", "struct", "super", "switch", "template", "this", "throw", "true", "try",
    "typedef", "typeid", "typename", "union", "unsigned", "using", "virtual", "void", "volatile",
    "while", "wchar_t", NULL
};

/* Operators, longest first, with their type codes; the one-character ones close the list. */
static const struct { const char *text; int type; } operators[] = {
    { "<<=", 13 }, { ">>=", 15 }, { "->*", 36 },
    { "<=", 9 }, { ">=", 11 }, { "<<", 12 }, { ">>", 14 }, { "<>", 16 }, { "!=", 18 },
    { "/=", 20 }, { "^=", 25 }, { "*=", 27 }, { "-=", 33 }, { "--", 34 }, { "->", 35 },
    { "%=", 38 }, { "&=", 40 }, { "&&", 41 }, { "==", 45 }, { "|=", 47 }, { "||", 48 },
    { "+=", 53 }, { "++", 54 }, { "::", 56 }, { ".*", 59 },
    { "<", 8 }, { ">", 10 }, { "!", 17 }, { "/", 19 }, { "^", 24 }, { "*", 26 }, { "{", 28 },
    { "}", 29 }, { "?", 30 }, { ",", 31 }, { "-", 32 }, { "%", 37 }, { "&", 39 }, { "[", 42 },
    { "]", 43 }, { "=", 44 }, { "|", 46 }, { "(", 49 }, { ")", 50 }, { ";", 51 }, { "+", 52 },
    { ":", 55 }, { "~", 57 }, { ".", 58 }, { NULL, 0 }
};

static const char *comma_languages[] = {
    "es", "spanish", "fr", "french", "de", "german", "it", "italian", "pt", "portuguese", "nl",
    "dutch", "ru", "russian", "sv", "swedish", "da", "danish", "fi", "finnish", "no",
    "norwegian", "pl", "polish", "tr", "turkish", "cs", "czech", NULL
};

typedef struct {
    jchar *src;
    int len, pos;
    int skipWhitespace, monetary, apostrophe, comment, compound, hex, numericIdentifier,
        escape, ip, tabs, noKeywords;
    jchar decimal, thousands;
} Tok;

static Tok *tok(jlong handle)
{
    return (Tok *) (intptr_t) handle;
}

static int at(Tok *t, int i)
{
    return i < t->len ? t->src[i] : -1;
}

static int is_digit(int c) { return c >= '0' && c <= '9'; }
static int is_alpha(int c) { return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_' || c >= 0xC0; }
static int is_hex(int c) { return is_digit(c) || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F'); }
static int is_blank(int c) { return c == ' ' || c == '\t' || c == '\f' || c == '\v'; }

/* Skips the whitespace that is not a token of its own; tabs count as tokens when recognized. */
static void skip(Tok *t)
{
    if (!t->skipWhitespace)
        return;
    while (t->pos < t->len) {
        int c = t->src[t->pos];
        if ((is_blank(c) && !(c == '\t' && t->tabs)) || c == '\r' || c == '\n')
            t->pos++;
        else
            break;
    }
}

static int digits(Tok *t, int i)
{
    while (is_digit(at(t, i)))
        i++;
    return i;
}

/* Scans the token at t->pos; returns its end and sets *type. */
static int scan(Tok *t, int *type)
{
    int p = t->pos, c = at(t, p), i;

    if (c == '\t' && t->tabs) { *type = T_TAB; return p + 1; }
    if (is_blank(c)) {
        for (i = p; is_blank(at(t, i)) && !(at(t, i) == '\t' && t->tabs); i++)
            ;
        *type = T_WHITESPACE;
        return i;
    }
    if (c == '\r' || c == '\n') { *type = T_EOL; return p + ((c == '\r' && at(t, p + 1) == '\n') ? 2 : 1); }
    if (is_alpha(c)) {
        for (i = p; is_alpha(at(t, i)) || is_digit(at(t, i)); i++)
            ;
        *type = T_IDENTIFIER;
        if (!t->noKeywords) {
            for (int k = 0; keywords[k]; k++) {
                int n = (int) strlen(keywords[k]), j = 0;
                while (j < n && j < i - p && t->src[p + j] == (jchar) keywords[k][j])
                    j++;
                if (j == n && n == i - p)
                    *type = T_FIRST_KEYWORD + k;
            }
        }
        return i;
    }
    if (is_digit(c)) {
        if (c == '0' && (at(t, p + 1) == 'x' || at(t, p + 1) == 'X') && is_hex(at(t, p + 2))) {
            for (i = p + 2; is_hex(at(t, i)); i++)
                ;
            *type = t->hex ? T_HEX : T_INTEGER;
            return i;
        }
        if (t->ip) {
            int parts = 1;
            i = digits(t, p);
            while (parts < 4 && at(t, i) == '.' && is_digit(at(t, i + 1))) {
                i = digits(t, i + 1);
                parts++;
            }
            if (parts == 4) { *type = T_IP; return i; }
        }
        i = digits(t, p);
        while (at(t, i) == t->thousands && digits(t, i + 1) == i + 4)
            i += 4;
        *type = T_INTEGER;
        if (at(t, i) == t->decimal && is_digit(at(t, i + 1))) {
            i = digits(t, i + 1);
            *type = T_FLOAT;
        }
        if ((at(t, i) == 'e' || at(t, i) == 'E') && (is_digit(at(t, i + 1)) ||
                ((at(t, i + 1) == '+' || at(t, i + 1) == '-') && is_digit(at(t, i + 2))))) {
            i = digits(t, i + 2);
            *type = T_FLOAT;
        }
        if (t->numericIdentifier && is_alpha(at(t, i))) {
            while (is_alpha(at(t, i)) || is_digit(at(t, i)))
                i++;
            *type = T_IDENTIFIER;
        }
        return i;
    }
    if (c == '"') {
        for (i = p + 1; i < t->len && t->src[i] != '"'; i++)
            if (t->escape && t->src[i] == '\\')
                i++;
        if (i < t->len) { *type = T_STRING; return i + 1; }
        *type = T_DOUBLE_QUOTE;
        return p + 1;
    }
    if (c == '\'') {
        i = p + 1 + (at(t, p + 1) == '\\' ? 1 : 0);
        if (!t->apostrophe && i < t->len && at(t, i + 1) == '\'') { *type = T_CHARACTER; return i + 2; }
        *type = T_APOSTROPHE;
        return p + 1;
    }
    if (c == '/' && t->comment && (at(t, p + 1) == '/' || at(t, p + 1) == '*')) {
        if (at(t, p + 1) == '/') {
            for (i = p; i < t->len && t->src[i] != '\n' && t->src[i] != '\r'; i++)
                ;
            *type = T_LINE_COMMENT;
            return i;
        }
        *type = (at(t, p + 2) == '*' && at(t, p + 3) != '/') ? T_DOC_COMMENT : T_COMMENT;
        for (i = p + 2; i < t->len && !(t->src[i] == '*' && at(t, i + 1) == '/'); i++)
            ;
        return i < t->len ? i + 2 : i;
    }
    if (t->monetary && (c == '$' || c == 0x20AC || c == 0xA3 || c == 0xA5 || c == 0xA2)) { *type = T_MONETARY; return p + 1; }
    if (c == '\\' && (at(t, p + 1) == '\n' || at(t, p + 1) == '\r')) { *type = T_CONTINUATION; return p + 2; }
    if (c == '@') { *type = T_AT; return p + 1; }
    if (c == '#') { *type = T_PREPROCESSOR; return p + 1; }
    for (int k = 0; operators[k].text; k++) {
        int n = (int) strlen(operators[k].text), j = 0;
        if (n > 1 && !t->compound)
            continue;
        while (j < n && at(t, p + j) == operators[k].text[j])
            j++;
        if (j == n) { *type = operators[k].type; return p + n; }
    }
    *type = (c > ' ' && c < 0x7f) || (c >= 0xA1 && c < 0xC0) ? T_PUNCTUATION : T_UNCHARACTERIZED;
    return p + 1;
}

JNIEXPORT jlong JNICALL Java_com_norsarel_util_Tokenizer__1nInitialize(JNIEnv *env, jobject self, jstring libName)
{
    Tok *t = calloc(1, sizeof *t);
    t->skipWhitespace = 1;
    t->decimal = '.';
    t->thousands = ',';
    return (jlong) (intptr_t) t;
}

JNIEXPORT void JNICALL Java_com_norsarel_util_Tokenizer__1nSetSource(JNIEnv *env, jobject self, jlong handle, jstring source)
{
    Tok *t = tok(handle);
    free(t->src);
    t->len = source ? (*env)->GetStringLength(env, source) : 0;
    t->src = malloc((t->len + 1) * sizeof(jchar));
    if (source)
        (*env)->GetStringRegion(env, source, 0, t->len, t->src);
    t->pos = 0;
}

JNIEXPORT jboolean JNICALL Java_com_norsarel_util_Tokenizer__1nHasNextToken(JNIEnv *env, jobject self, jlong handle)
{
    Tok *t = tok(handle);
    skip(t);
    return t->pos < t->len;
}

JNIEXPORT jobject JNICALL Java_com_norsarel_util_Tokenizer__1nGetNextToken(JNIEnv *env, jobject self, jlong handle)
{
    Tok *t = tok(handle);
    skip(t);
    if (t->pos >= t->len)
        return NULL;
    int type, end = scan(t, &type);
    jstring text = (*env)->NewString(env, t->src + t->pos, end - t->pos);
    t->pos = end;
    jclass cls = (*env)->FindClass(env, "com/norsarel/util/Token");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(Ljava/lang/String;I)V");
    return (*env)->NewObject(env, cls, ctor, text, type);
}

JNIEXPORT void JNICALL Java_com_norsarel_util_Tokenizer__1nSetLocale(JNIEnv *env, jobject self, jlong handle, jstring language, jstring country, jstring variant)
{
    Tok *t = tok(handle);
    char *lang = jstr(env, language);
    int comma = 0;
    for (int k = 0; lang && comma_languages[k]; k++)
        comma |= strcasecmp(lang, comma_languages[k]) == 0;
    t->decimal = comma ? ',' : '.';
    t->thousands = comma ? '.' : ',';
    free(lang);
}

#define OPTION(name, field) \
    JNIEXPORT void JNICALL Java_com_norsarel_util_Tokenizer__1nSet##name(JNIEnv *env, jobject self, jlong handle, jboolean value) \
    { tok(handle)->field = value; }

OPTION(SkipWhitespace, skipWhitespace)
OPTION(RecognizeMonetarySymbol, monetary)
OPTION(RecognizeApostrophe, apostrophe)
OPTION(RecognizeComment, comment)
OPTION(RecognizeCompoundPunctuation, compound)
OPTION(RecognizeHexadecimal, hex)
OPTION(AllowNumericIdentifier, numericIdentifier)
OPTION(AllowEscape, escape)
OPTION(RecognizeIPAddress, ip)
OPTION(RecognizeTabs, tabs)
OPTION(NoKeywords, noKeywords)
