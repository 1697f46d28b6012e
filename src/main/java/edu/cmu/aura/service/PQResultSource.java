/*
 * PQResultSender calls this when delivering the result for the given query ID fails.
 */
package edu.cmu.aura.service;

public interface PQResultSource {
    public void errorSendingPQResult( int queryID);
}
