/*
 * Turns query text into a Query or PostedQuery. parseQuery trims the text and has QTokenizer split
 * it into terminal tokens. splitClauses then cuts the list at the select, from, where and
 * execInterval keywords, and each clause's tokens go to their own parse method, which records
 * results in a PQuery. parseExpression rebuilds the where tokens in place, repeatedly replacing
 * spans with non-terminal tokens that wrap LeafNode and BoolNode trees until one token remains. A
 * non-negative execInterval yields a PostedQuery, otherwise a plain Query; both get a null id and
 * Long.MAX_VALUE as query interval.
 */
package edu.cmu.aura.service.query.parser;

import edu.cmu.aura.service.query.BoolNode;
import edu.cmu.aura.service.query.ExpressionNode;
import edu.cmu.aura.service.query.LeafNode;
import edu.cmu.aura.service.query.PostedQuery;
import edu.cmu.aura.service.query.Query;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class QParser {
    /**
     * One tokenizer serves every call; tokenize keeps all its working state in local variables.
     */
    protected QTokenizer qTok;

    public QParser() {
        qTok = new QTokenizer();
    }

    /**
     * Reads exactly numBytesToRead bytes, one read() at a time, and decodes them with the platform
     * default charset. A stream that ends before then throws EOFException.
     */
    public Query parseQuery(InputStream in, int numBytesToRead) throws QParseException, IOException {
        byte[] bytes = new byte[numBytesToRead];
        for (int i = 0; i < bytes.length; i++) {
            int b = in.read();
            if (b < 0) {
                throw new EOFException("query ends after " + i + " of " + numBytesToRead + " bytes");
            }
            bytes[i] = (byte)b;
        }
        return parseQuery(new String(bytes));
    }

    public Query parseQuery(String fullQueryString) throws QParseException {
        fullQueryString = fullQueryString.trim();
        ArrayList tokens = qTok.tokenize(fullQueryString);
        ArrayList selectTokens = new ArrayList();
        ArrayList fromTokens = new ArrayList();
        ArrayList whereTokens = new ArrayList();
        ArrayList execIntervalTokens = new ArrayList();
        ArrayList orderByTokens = null;
        Query retQuery = null;

        // Fills the clause lists in place: selectTokens gets the tokens after select, and each
        // other list stays empty when its keyword is absent.
        splitClauses(tokens, selectTokens, fromTokens, whereTokens, execIntervalTokens, orderByTokens);

        PQuery q = new PQuery();

        // The select clause is always parsed, while from, where and execInterval are optional and
        // parsed only when they have tokens.
        parseSelect(q, selectTokens);
        if (fromTokens.size() > 0) {
            parseFrom(q, fromTokens);
        }
        if (whereTokens.size() > 0) {
            parseWhere(q, whereTokens);
        }
        if (execIntervalTokens.size() > 0) {
            parseExecInterval(q, execIntervalTokens);
        }
        // Without an execInterval clause the -1 from PQuery's constructor remains, giving a
        // one-shot Query. Any value of 0 or more, including 0 from 'execInterval 0', gives a
        // PostedQuery.
        if (q.getExecInterval() < 0) {
            retQuery =  new Query(q.getSelectedAttributes(), 
                          q.getFromClause().getFromNames(),
                          q.getExpressionTree(),
                          null, // q id
                         Long.MAX_VALUE /* query interval */
                         );
        }
        else {
            retQuery = new PostedQuery(q.getSelectedAttributes(), 
                          q.getFromClause().getFromNames(),
                          q.getExpressionTree(),
                          null, // q id
                          Long.MAX_VALUE,
                         /* query interval */
                         q.getExecInterval(),
                          null /* client id */);
        }
        return retQuery;
    }

    protected void splitClauses(ArrayList tokens,
                                ArrayList selTokens,
            ArrayList fromTokens,
            ArrayList whereTokens, 
                        ArrayList execIntervalTokens,
                        ArrayList orderByTokens) throws QParseException {

        int lastToken = tokens.size() - 1;
        // Keywords are matched case-sensitively, so a query starting with 'SELECT' finds no select
        // token and fails the check below.
        int selectIdx = getTokenIndex(tokens, "select", true);
        int fromIdx, whereIdx, execIntervalIdx;

        if (selectIdx != 0) {
            throw new QParseException("select must be first token");
        }

        fromIdx = getTokenIndex(tokens, "from", true);
        whereIdx = getTokenIndex(tokens, "where", true);
        execIntervalIdx = getTokenIndex(tokens, "execInterval", true);

        // Each clause runs from just after its keyword to just before the next keyword present, so
        // the code assumes the order select, from, where, execInterval. Example: 'select a from s
        // where x = 1' has from at 2 and where at 4, giving select [a], from [s] and where [x, =,
        // 1].
        if (fromIdx == -1) {
            if (whereIdx == -1) {
                if (execIntervalIdx == -1) {
                    copyArrayList(tokens, selectIdx + 1, lastToken,
                                  selTokens);
                }
                else { // found interval
                    copyArrayList(tokens, selectIdx + 1, execIntervalIdx - 1,
                                  selTokens);
                    copyArrayList(tokens, execIntervalIdx + 1, lastToken,
                                  execIntervalTokens);
                }
            }
            else { // found where
                copyArrayList(tokens, selectIdx + 1, whereIdx - 1,
                              selTokens);
                if (execIntervalIdx == -1) {
                    copyArrayList(tokens, whereIdx + 1, lastToken,
                                  whereTokens);
                }
                else {
                    copyArrayList(tokens, whereIdx + 1, execIntervalIdx - 1,
                                  whereTokens);
                    copyArrayList(tokens, execIntervalIdx + 1, lastToken,
                                  execIntervalTokens);
                }
            }
        } else { // found the from clause
            copyArrayList(tokens, selectIdx + 1, fromIdx - 1,
                    selTokens);

            if (whereIdx == -1) {
                if (execIntervalIdx == -1) {
                    copyArrayList(tokens, fromIdx + 1, lastToken,
                                  fromTokens);
                }
                else {
                    copyArrayList(tokens, fromIdx + 1, execIntervalIdx - 1,
                                  fromTokens);
                    copyArrayList(tokens, execIntervalIdx + 1, lastToken,
                                  execIntervalTokens);
                }
            }
            else { //found the where clause
                copyArrayList(tokens, fromIdx + 1, whereIdx - 1,
                              fromTokens);
                if (execIntervalIdx == -1) {
                    copyArrayList(tokens, whereIdx + 1, lastToken,
                                  whereTokens);
                }
                else {
                    copyArrayList(tokens, whereIdx + 1, execIntervalIdx - 1,
                                  whereTokens);
                    copyArrayList(tokens, execIntervalIdx + 1, lastToken,
                                  execIntervalTokens);
                }
            }
        }
    }
    protected void displayTokenList(ArrayList tokens) {
        for (int i = 0; i < tokens.size(); i++) {
            System.out.println("" + i + ": " + tokens.get(i));
        }
    }

    /**
     * Copies src[startIdx..endIdx] inclusive. When endIdx is below startIdx, as with a keyword
     * directly followed by the next one, nothing is copied.
     */
    protected void copyArrayList(ArrayList src, int startIdx, int endIdx,
            ArrayList dest) {
        for (int i = startIdx; i <= endIdx; i++) {
            dest.add(src.get(i));
        }
    }

    protected int getTokenIndex(ArrayList tokens, String tokenValue, boolean printErr) throws
            QParseException {
        return getTokenIndex(tokens, tokenValue, printErr, true);
    }
    /**
     * Scans for terminal tokens whose value equals tokenValue, exactly or ignoring case. With
     * either printErr setting it yields the index of the first match, or -1 when there is none.
     */
    protected int getTokenIndex(ArrayList tokens, String tokenValue, boolean printErr, boolean caseMatters) throws
            QParseException {
        int retIdx = -1;
        boolean foundOne = false;

        for (int i = 0; i < tokens.size(); i++) {
            boolean currTokenMatches;
            QToken currToken = (QToken)tokens.get(i);

            // isTerminal is tested first, so getValue's String cast is never applied to tokens
            // that wrap parsed nodes.
            if (caseMatters)
                currTokenMatches =  (currToken.isTerminal() && currToken.getValue().equals(tokenValue));
            else
                currTokenMatches =  (currToken.isTerminal() && currToken.getValue().equalsIgnoreCase(tokenValue));

            if (currTokenMatches) {
                if (!foundOne) {
                    foundOne = true;
                    if (printErr) { // just return immediately
                        return i;
                    } else {
                        retIdx = i;
                    }
                }
                else if (printErr) {
                    throw new QParseException("only one token allowed: " +
                                              tokenValue);

                }
            }
        }
        if (foundOne) {
            return retIdx;
        }
        else {
            return -1;
        }
    }
    /**
     * A lone '*' selects every attribute. Otherwise tokens are grouped between ',' tokens and each
     * group becomes one attribute, so 'a , b' adds a, then b. The group after the last comma is
     * added after the loop.
     */
    public void parseSelect(PQuery query, ArrayList selTokens) throws QParseException {
        if ((selTokens.size() == 1) &&  (((QToken)selTokens.get(0)).getRawValue().equals("*"))) {
            query.selectAllAttribs();
            return;
        }

        int i = 0;
        ArrayList currSelTokens = new ArrayList();

        while (i < selTokens.size()) {
            QToken currToken = (QToken)selTokens.get(i);
            i++;

            if (currToken.getValue().equals(",")) {
                query.addAttribute(parseSelectedAttribute(currSelTokens));
                currSelTokens.clear();
            }
            else {
                currSelTokens.add(currToken);
            }
        }
        query.addAttribute(parseSelectedAttribute(currSelTokens));
        currSelTokens.clear();
    }

    /**
     * Each attribute must be exactly one token whose value starts with a letter; longer groups are
     * printed and then rejected.
     */
    protected String parseSelectedAttribute(ArrayList attrDefTokens) throws QParseException {
        String retStr;

        if (attrDefTokens.size() > 1) { // complex attrib def
            System.out.println("invalid attribute def: ");
            displayTokenList(attrDefTokens);
            throw new QParseException("complex attribs not yet implemented");
        }
        else {
            QToken currToken = (QToken)attrDefTokens.get(0);

            retStr = currToken.getValue();
        }

        if (!isValidName(retStr)) {
            throw new QParseException("invalid attribute name: " + retStr);
        }
        return retStr;
    }

    /**
     * Only the first character is checked, and it must be an ASCII letter, so 'x1' passes while
     * '1x' and '_x' fail.
     */
    protected boolean isValidName(String nameStr) {
        // must start with a letter
        char ch =nameStr.charAt(0);

        if (((ch >= 'a') && (ch <= 'z')) ||
            ((ch >= 'A') && (ch <= 'Z'))
           ) {
            return true;
        }
        // need to check other chars as well and allow for '-' or '_'
        return false;
    }
    /**
     * lastTokenWasName flips after every token, so names and commas must alternate, starting with
     * a name. 'a , b' adds a and b, while 'a b' or ', a' is rejected.
     */
    protected void parseFrom(PQuery query, ArrayList fromTokens) throws QParseException {
        // format is: name [, name ...]
        int i = 0;
        boolean lastTokenWasName = false;

        while (i < fromTokens.size()) {
            QToken currToken = (QToken)fromTokens.get(i);
            i++;

            if (currToken.getValue().equals(",")) {
                if (!lastTokenWasName) {
                    throw new QParseException("only 1 ',' expected between from names");
                }
            }
            else if (lastTokenWasName) {
                throw new QParseException("',' expected between from names");
            }
            else {
                String currStr = currToken.getValue();

                if (!isValidName(currStr)) {
                    throw new QParseException("invalid name: " + currStr);
                }
                query.addFromName(currStr);
            }
            lastTokenWasName = !lastTokenWasName;
        }
    }

    protected void parseWhere(PQuery query, ArrayList whereTokens) throws QParseException {
        query.setExpressionTree(parseExpression(whereTokens));
    }

    /**
     * Reduces the token list in place, one reduction per loop pass, trying parentheses first, then
     * NOT, then AND, then OR. NOT therefore binds tighter than AND, and AND tighter than OR. Each
     * reduction swaps a span of tokens for one non-terminal token holding the built node, and the
     * loop ends once a single token is left.
     */
    protected ExpressionNode parseExpression(ArrayList exprTokens) throws QParseException {
        // need to recursively parse expression

        int origNumTokens;
        int tokenIdx;

        // Exactly three tokens are taken as one comparison of attribute, operator and value, e.g.
        // 'x = 1', and turned into a LeafNode.
        if (exprTokens.size() == 3) { // base case
            createLeafNode(exprTokens, 0);
            return (ExpressionNode)(((QToken)exprTokens.get(0)).getRawValue());
        }
        else {
            // origNumTokens holds the list size at the start of the previous pass. An unchanged
            // size means no operator was reduced, which ends parsing with an error instead of
            // looping forever.
            origNumTokens = -1;
        }
        while (exprTokens.size() > 1) {
            if (exprTokens.size() == origNumTokens) {
                // we looped and didn't do anything
                displayTokenList(exprTokens);
                throw new QParseException("couldn't find a valid operator to reduce by");
            }
            else {
                origNumTokens = exprTokens.size();
            }

            // check for paren
            if ((tokenIdx = getTokenIndex(exprTokens, "(", false)) >= 0) {
                // have to descend into a paren and recursively parse;
                int lastTokenIdx = getTokenIndex(exprTokens, ")", false);

                // Pairs the first ')' with the last '(' before it, so nested parentheses are
                // parsed from the innermost out.
                if (tokenIdx > lastTokenIdx) {
                    // A ')' that comes before the first '(' means the parentheses do not balance.
                    displayTokens(exprTokens);
                    throw new QParseException("invalid use of '()'");
                }
                for (int i = tokenIdx + 1; i < lastTokenIdx; i++) {
                    QToken token = (QToken)exprTokens.get(i);
                    if (token.isTerminal() && token.getValue().equals("(")) {
                        tokenIdx = i;
                    }
                }
                // take out paren expression and parse it
                ArrayList newExprTokens =
                        removeTokens(exprTokens, tokenIdx, lastTokenIdx, true);
                // The inner tokens are a new list, so the recursion reduces them without touching
                // exprTokens.
                ExpressionNode exprNode = parseExpression(newExprTokens);
                // wrap the parsed node in a token and put it back in the main list
                QToken currToken = new QToken(false, exprNode);

                // removeTokens has already deleted the span including both parentheses, so
                // inserting at tokenIdx puts the node where '(' was. Example: '( a = 1 ) AND b =
                // 2' becomes [node, AND, b, =, 2].
                exprTokens.add(tokenIdx, currToken);
            }
            else if ((tokenIdx = getTokenIndex(exprTokens, "NOT", false, false)) >= 0) {
                QToken currToken;

                // NOT takes the single operand right after it. A terminal operand is first
                // collapsed from its three comparison tokens into one LeafNode token.
                currToken = (QToken)exprTokens.get(tokenIdx + 1);
                if (currToken.isTerminal()) {
                    // have to create a leaf node
                    createLeafNode(exprTokens, tokenIdx + 1);
                    currToken = (QToken)exprTokens.get(tokenIdx + 1);
                    assert(!currToken.isTerminal());
                }
                // create the NOT bool node and leave it in tokens
                BoolNode boolNode = new BoolNode(BoolNode.OP_NOT, (ExpressionNode)currToken.getRawValue());
                QToken newToken = new QToken(false, boolNode);

                // remove old nodes
                exprTokens.remove(tokenIdx);
                // The first remove took NOT, so the operand has shifted into tokenIdx and this
                // call removes it.
                exprTokens.remove(tokenIdx);
                exprTokens.add(tokenIdx, newToken);
            }
            else if ((tokenIdx = getTokenIndex(exprTokens, "AND", false, false)) >= 0) {
                // build nodes for the operands
                QToken leftOperand, rightOperand;

                // A terminal left operand is taken as the last of three comparison tokens ending
                // just before AND. Collapsing them into one token moves AND two places left, hence
                // tokenIdx -= 2. Example: [a, =, 1, AND, b, =, 2] has AND at 3, and after the left
                // leaf is built AND is at 1.
                leftOperand = (QToken)exprTokens.get(tokenIdx - 1);
                if (leftOperand.isTerminal()) {
                    // must construct a node
                    createLeafNode(exprTokens, tokenIdx - 3);
                    tokenIdx -= 2;
                    leftOperand = (QToken)exprTokens.get(tokenIdx - 1);
                    assert(!leftOperand.isTerminal());
                }
                // A terminal right operand starts right after AND, so collapsing it leaves AND's
                // index unchanged; the example above becomes [leaf, AND, leaf].
                rightOperand = (QToken)exprTokens.get(tokenIdx + 1);
                if (rightOperand.isTerminal()) {
                    createLeafNode(exprTokens, tokenIdx + 1);
                    rightOperand = (QToken)exprTokens.get(tokenIdx + 1);
                    assert(!rightOperand.isTerminal());
                }
                // create the AND bool node and leave it in tokens
                BoolNode boolNode = new BoolNode(BoolNode.OP_AND, 
                                                 (ExpressionNode)leftOperand.getRawValue(),
                                                 (ExpressionNode)rightOperand.getRawValue()
                                                 );
                QToken newToken = new QToken(false, boolNode);

                // remove old nodes
                exprTokens.remove(tokenIdx - 1);
                exprTokens.remove(tokenIdx - 1);
                exprTokens.remove(tokenIdx - 1);
                // The three removes at tokenIdx - 1 deleted the left operand, AND and the right
                // operand as each shifted down. The BoolNode token takes their place, leaving the
                // list two tokens shorter.
                exprTokens.add(tokenIdx - 1, newToken);
            }
            else if ((tokenIdx = getTokenIndex(exprTokens, "OR", false, false)) >= 0) {

                // build nodes for the operands
                QToken leftOperand, rightOperand;

                // Same reduction as AND. Because AND is searched first, OR is reduced only once no
                // AND terminal remains, so 'p OR q AND r' builds q AND r first.
                leftOperand = (QToken)exprTokens.get(tokenIdx - 1);
                if (leftOperand.isTerminal()) {
                    // must construct a node
                    createLeafNode(exprTokens, tokenIdx - 3);
                    tokenIdx -= 2;
                    leftOperand = (QToken)exprTokens.get(tokenIdx - 1);
                    assert(!leftOperand.isTerminal());
                }


                rightOperand = (QToken)exprTokens.get(tokenIdx + 1);
                if (rightOperand.isTerminal()) {
                    createLeafNode(exprTokens, tokenIdx + 1);
                    rightOperand = (QToken)exprTokens.get(tokenIdx + 1);
                    assert(!rightOperand.isTerminal());
                }
                // create the OR bool node and leave it in tokens
                BoolNode boolNode = new BoolNode(BoolNode.OP_OR, 
                                                 (ExpressionNode)leftOperand.getRawValue(),
                                                 (ExpressionNode)rightOperand.getRawValue()
                                                 );
                QToken newToken = new QToken(false, boolNode);

                // remove old nodes
                exprTokens.remove(tokenIdx - 1);
                exprTokens.remove(tokenIdx - 1);
                exprTokens.remove(tokenIdx - 1);
                exprTokens.add(tokenIdx - 1, newToken);
            }
        }

        // return the top of the list
        return (ExpressionNode)(((QToken)exprTokens.get(0)).getRawValue());
    }

/**
 * The clause must be exactly one token holding a whole number of seconds, which is stored in
 * milliseconds: 'execInterval 5' sets 5000. Because '-' is a word character, '-5' is one token
 * giving -5000, which parseQuery treats as no interval.
 */
protected void parseExecInterval(PQuery query, ArrayList execIntervalTokens) throws QParseException {
     if (execIntervalTokens.size() > 1) {
         throw new QParseException("invalid execInterval clause, too many tokens");
     }
     if (execIntervalTokens.size() < 1) {
         throw new QParseException("invalid execInterval clause, too few tokens");
     }
     QToken token =  (QToken)execIntervalTokens.get(0);
     // convert seconds to milliseconds
     try {
         query.setExecInterval(Long.parseLong(token.getValue()) * 1000);
     }
     catch (NumberFormatException nfe) {
         throw new QParseException("bad execInterval: "+ token.getValue());
     }
}

    /**
     * Returns a copy of tokens[fromIdx..toIdx], or only its inner part when incBeginAndEnd is
     * true, and deletes the whole span from tokens either way. Removing at fromIdx repeatedly
     * works because each removal shifts the next token into that slot; fromIdx 0 and toIdx 4
     * removes five tokens.
     */
    protected ArrayList removeTokens(ArrayList tokens, int fromIdx, int
                                     toIdx, boolean incBeginAndEnd) {
        assert(toIdx > fromIdx);
        ArrayList retList = new ArrayList();

        if (!incBeginAndEnd) {
            copyArrayList(tokens, fromIdx, toIdx, retList);
        }
        else { // skip the outer tokens
            copyArrayList(tokens, fromIdx + 1, toIdx - 1, retList);
        }
        final int numToRemove = toIdx - fromIdx + 1;

        for (int i = 0; i < numToRemove; i++) {
            tokens.remove(fromIdx);

        }

        return retList;
    }

    /**
     * Turns the three terminal tokens at startOfSpec (attribute name, operator text and value)
     * into one LeafNode token. The list shrinks by two, which the index adjustments in
     * parseExpression rely on.
     */
    protected void createLeafNode(ArrayList exprTokens, int startOfSpec) throws
            QParseException {
        // find attribute string
        String attribName;
        QToken currToken;
        String op;
        String attrib2Name = null;

        currToken = (QToken)exprTokens.get(startOfSpec);
        assert(currToken.isTerminal());
        attribName = currToken.getValue();
        if (!isValidName(attribName)) {
            throw new QParseException("invalid name: " + attribName);
        }
        currToken = (QToken)exprTokens.get(startOfSpec + 1);
        assert(currToken.isTerminal());
        op = currToken.getValue();

        // OP_CUSTOM marks an operator LeafNode doesn't know; the raw operator string is passed along
        int opCode;
        if ((opCode =  LeafNode.getLeafOperator(op)) < 0) {
            opCode = LeafNode.OP_CUSTOM;
        }
        currToken = (QToken)exprTokens.get(startOfSpec + 2);
        assert(currToken.isTerminal());

        Object val;
        String valStr = currToken.getRawValue().toString();

        // A token opened by '[' names a second attribute and leaves val null, and other quoted
        // text stays a String. Unquoted true or false become a Boolean. Other unquoted text
        // becomes an Integer when it has no '.', otherwise a Double, so 3 gives Integer 3 and 3.5
        // gives Double 3.5.
        if (currToken.isQuoted()) {
            if (currToken.getStartQuoteChar() == '[')
            {
                // we are doing a dual op
                attrib2Name  = valStr;
                val = null;
            }
            else {
                val = valStr;
            }
        }
        else if (valStr.equals("true") ||
                 (valStr.equals("false"))) {
            val = new Boolean(valStr);
        }
        else {
            // An unquoted value that is not a number, such as abc, is a parse error.
            try {
                if (valStr.indexOf('.') < 0) {
                    val = new Integer(valStr);
                }
                else {
                    val = new Double(valStr);
                }
            }
            catch (NumberFormatException nfe) {
                throw new QParseException("bad value: " + valStr);
            }
        }

        LeafNode leafNode;

        // Every unmapped operator shares OP_CUSTOM, so the operator text is passed along to keep
        // which one was written.
        if (opCode != LeafNode.OP_CUSTOM) {
             leafNode = new LeafNode(opCode, attribName, val);
        } else {
            leafNode = new LeafNode(opCode, op,  attribName, val);
        }
        if (attrib2Name != null) {
            leafNode.setAttrib2Name(attrib2Name);
        }
        QToken newToken = new QToken(false, leafNode);

        // remove all 3 old nodes and replace with new node
        exprTokens.remove(startOfSpec);
        exprTokens.remove(startOfSpec);
        exprTokens.remove(startOfSpec);
        // The three removes at startOfSpec took the name, operator and value in turn, and the leaf
        // token goes into the freed slot.
        exprTokens.add(startOfSpec, newToken);
    }

    protected void displayTokens(ArrayList tokens) {
        for (int i = 0; i < tokens.size(); i++)
        {
            System.out.println(tokens.get(i));
        }
    }

    static final private boolean debugCreateLeafNode = false;

    // test driver: parses the query in the given file
    public static void main(String[] args) {
        try {

            if (args.length != 1) {
                System.out.println("args: <queryFileName>");
                return;
            }

            String queryFileName = args[0];

            // Reads the whole file byte by byte and decodes it with the platform charset, then
            // prints the text, the parsed query and its toSQLForm.
            File f = new File(queryFileName);
            byte[] queryBuf = new byte[(int)f.length()];
            FileInputStream fs = new FileInputStream(f);

            for (int i = 0; i < queryBuf.length; i++) {
                queryBuf[i] = (byte)fs.read();
            }
            fs.close();
            String fullQueryString = new String(queryBuf);
            System.out.println(fullQueryString);

            QParser p = new QParser();
            Query q = p.parseQuery(fullQueryString);

            System.out.println("-------------------");
            System.out.println(q);
            System.out.println(q.toSQLForm());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

} // end class declaration
