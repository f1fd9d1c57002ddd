/*
 * Holds one lexed token: its source text, an integer kind, and the TokenType category of its
 * value. All fields are public and mutable.
 */
package expr.parse;

public final class Token {
    public String text;
    public int kind;
    public TokenType valueType;

    public Token(String text, int kind, TokenType valueType) {
        this.text = text;
        this.kind = kind;
        this.valueType = valueType;
    }

    public enum TokenType {
        NULL,
        STRING,
        BOOLEAN,
        INT,
        LONG,
        FLOAT,
        DOUBLE,
        DATE,
        VARIABLE,
        OPERATOR,
        FUNCTION,
        SPLITOR
    }
}
