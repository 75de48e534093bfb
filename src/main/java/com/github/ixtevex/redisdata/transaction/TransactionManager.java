package com.github.ixtevex.redisdata.transaction;

/**
 * C, T and P are the connection, transaction and pipeline types returned by the getCurrent
 * methods.
 */
public interface TransactionManager<C, T, P> {

    /**
     * Opens a connection.
     */
    void openConnection ();

    void closeConnection ();

    void discardConnection (Throwable ex);

    boolean connectionOpen ();

    C getCurrentConnection ();

    /**
     * Opens a transaction.
     */
    void startTransaction ();

    /**
     * Executes the currently open transaction.
     */
    void executeTransaction ();

    /**
     * Discards the current transaction.
     */
    void discardTransaction (Throwable ex);

    boolean transactionOpen ();

    T getCurrentTransaction ();

    void startPipeline ();

    void executePipeline ();

    void discardPipeline (Throwable ex);

    boolean pipelineOpen ();

    P getCurrentPipeline ();

}
