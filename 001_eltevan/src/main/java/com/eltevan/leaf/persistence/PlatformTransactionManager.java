/*
 * Provides nested, per-thread transactions over the Hibernate session from HibernateHelper. The
 * first begin on a thread starts a real Hibernate transaction, and inner begins only raise a
 * counter. Commit lowers the counter, and only the outermost commit flushes, clears and commits.
 * Rollback at any depth rolls back the whole transaction, drops the thread's state and closes the
 * session, so each begin needs exactly one matching commit or rollback.
 */
package com.eltevan.leaf.persistence;

import com.eltevan.commons.IPublished;

import org.apache.log4j.Logger;
import org.hibernate.Transaction;

public class PlatformTransactionManager
{
    public static class TransManager implements IPublished
    {
        // Per-thread nesting level and the underlying Hibernate transaction
        private static class TransactionState
        {
            /**
             * Depth of open begin calls on this thread; the real commit happens when it returns to
             * 0.
             */
            int level = 0;
            Transaction transaction;
        }

        /**
         * Each thread sees only its own TransactionState, so nesting counts never mix across
         * threads.
         */
        private static final ThreadLocal stateHolder = new ThreadLocal();

        public void begin( )
        {
            TransactionState state = (TransactionState) stateHolder.get( );
            if ( state == null )
            {
                state = new TransactionState( );
                // Logs level 0 here because the counter is raised only after the transaction
                // starts.
                log.debug( new StringBuffer( "Transaction beginning at level " ).append( state.level ).toString( ) );
                state.transaction = HibernateHelper.currentSession( ).beginTransaction( );
                stateHolder.set( state );
            }
            // For example, two begins give level 2; the first commit only drops it to 1, and the
            // second reaches 0 and really commits.
            state.level++;
            log.debug( new StringBuffer( "Transaction begined at level " ).append( state.level ).toString( ) );
        }

        public void commit( )
        {
            TransactionState state = (TransactionState) stateHolder.get( );
            // A commit with no open transaction on this thread, including one after a rollback,
            // does nothing.
            if ( state != null )
            {
                log.debug( new StringBuffer( "Transaction committing at level " ).append( state.level ).toString( ) );
                state.level--;
                if ( state.level == 0 )
                {
                    // Pending changes are flushed and the session cleared before the commit, so
                    // they are written inside this transaction.
                    HibernateHelper.flushAndClearSession( );
                    state.transaction.commit( );
                    // Clearing the state makes the next begin open a fresh transaction at level 1.
                    stateHolder.set( null );
                }
            }
        }

        public void rollback( )
        {
            TransactionState state = (TransactionState) stateHolder.get( );
            if ( state != null )
            {
                log.debug( new StringBuffer( "Transaction rollbacking at level " ).append( state.level ).toString( ) );
                try
                {
                    // Rolls back whatever the current level is, so outer commits that follow find
                    // no state and do nothing.
                    state.transaction.rollback( );
                }
                finally
                {
                    // The finally block clears the thread's state and closes the session even when
                    // the rollback throws.
                    stateHolder.set( null );
                    HibernateHelper.closeSession( );
                }
            }
        }
    }

    /**
     * Static, so the nested TransManager logs under this outer class.
     */
    private static final Logger log = Logger.getLogger( PlatformTransactionManager.class );

}
