package edu.cmu.aura.service.net.http;

import java.util.ArrayList;

/**
 * Define an HTTP Message
 *
 */
public abstract class Message {
    protected int majorVersion;
    protected int minorVersion;
    protected ArrayList generalHeaders;
    protected ArrayList entityHeaders;
    protected String body;
    protected int contentLength = -1;

    public Message() {
        generalHeaders = new ArrayList();
        entityHeaders = new ArrayList();
    }

    public int getMajorVersion() {
        return(majorVersion);
    }

    public void setMajorVersion(int majorVersion) {
        this.majorVersion = majorVersion;
    }

    public int getMinorVersion() {
        return(minorVersion);
    }

    public void setMinorVersion(int minorVersion) {
        this.minorVersion = minorVersion;
    }

    public String getVersionString() {
        StringBuffer sb = new StringBuffer();
        sb.append("HTTP/");
        sb.append(majorVersion);
        sb.append('.');
        sb.append(minorVersion);
        return(sb.toString());
    }

    /**
     * Add a header this message.
     * 
     * <p>
     * The header must be either a <i>GeneralHeader<i> or
     *  and <i>EntityHeader</i>.
     */
    public void addHeader(Header header) {
        if (header instanceof GeneralHeader) {
            addGeneralHeader((GeneralHeader) header);
        }
        else if (header instanceof EntityHeader) {
            addEntityHeader((EntityHeader) header);
        }
        else {
            throw new RuntimeException("unknown header type: " + header);
        }
    }

    /**
     * Get the ArrayList of entity header fields
     * associated with this message.
     *
     * @return The ArrayList of entity header fields
     */
    public ArrayList getEntityHeaders() {
        return(entityHeaders);
    }

    /**
     * Get an entity header by name.
     * 
     * @param name Name of the header field.
     */
    public EntityHeader getEntityHeaderByName(String name) {
        int size = entityHeaders.size();

        for (int i = 0; i < size; i++) {
            EntityHeader entityHeader = (EntityHeader) entityHeaders.get(i);
            if (entityHeader.getName().equals(name)) {
                return(entityHeader);
            }
        }

        return(null);
    }

    /**
     * Remove an entity header by name.
     * 
     * @param name Name of the header field.
     */
    public void removeEntityHeader(String name) {
        for (int i = 0; i < entityHeaders.size();) {
            if (((EntityHeader) entityHeaders.get(i)).getName().equals(name)) {
                entityHeaders.remove(i);
            }
            else {
                i++;
            }
        }
    }

    /**
     * Add an entity header, replacing any with the same name.
     * 
     * @param entityHeader The EntityHeader to add. It replaces any EntityHeader with the same name.
     */
    public void addEntityHeader(EntityHeader entityHeader) {
        removeEntityHeader(entityHeader.getName());
        if (entityHeader.getName().equalsIgnoreCase("Content-Length")) {
            contentLength = Integer.parseInt(entityHeader.getValue());
        }
        entityHeaders.add(entityHeader);
    }

    /**
     * Get the ArrayList of general header fields
     * associated with this message.
     *
     * @return The ArrayList of general header fields
     */
    public ArrayList getGeneralHeaders() {
        return(generalHeaders);
    }

    /**
     * Does the message contain a general header field 'headerNum'
     *   and a value that equals 'value'.
     * 
     * @return True if the general header field exists, else false. 
     */
    public boolean containsGeneralHeader(int headerNum, String value) {
        int size = generalHeaders.size();

        for (int i = 0; i < size; i++) {
            GeneralHeader generalHeader = (GeneralHeader) generalHeaders.get(i);
            if (generalHeader.getHeaderNum() == headerNum) {
                return(generalHeader.getValue().equals(value));
            }
        }

        return(false);
    }

    /**
     * Add a general header field.
     * 
     * @param generalHeader The GeneralHeader to add.
     */
    public void addGeneralHeader(GeneralHeader generalHeader) {
        generalHeaders.add(generalHeader);
    }

    /**
     * Get the body of this message.
     * 
     * @return The message's body
     */
    public String getBody() {
        return (body);
    }

    public void setBody(String body) {
        /* assume we are adding the body all at once with the same length */
        addEntityHeader(new EntityHeader("Content-Length", Integer.toString(body.length())));
        this.body = body;
    }

    /**
     * Append all entity headers to a String buffer.
     * 
     * @param sb The string buffer to append the entity headers onto
     */
    protected void entityHeadersToSBuf(StringBuffer sb) {
        int size = entityHeaders.size();

        for (int i = 0; i < size; i++) {
            sb.append(entityHeaders.get(i));
            sb.append(HTTPConst.CRLF);
        }
    }

    /**
     * Append all general headers to a String buffer.
     * 
     * @param sb The string buffer to append the general headers onto
     */
    protected void generalHeadersToSBuf(StringBuffer sb) {
        int size = generalHeaders.size();

        for (int i = 0; i < size; i++) {
            sb.append(generalHeaders.get(i));
            sb.append(HTTPConst.CRLF);
        }
    }

    /**
     * Get the size of the body of this Message.
     *
     * @return The Message's Content-Length
     */
    public int getContentLength() {
        return(contentLength);
    }
}
