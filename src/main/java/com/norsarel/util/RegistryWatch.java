package com.norsarel.util;

//--------------------------------------------------------------------------------
/**
 * <p class="description">
 * This class when run, monitors a key in the registry.
 * If the value pointed to by the key is changed, the owner's watch method is invoked.
 * An interface matching the Owner interface must be specified in order to receive
 * the notification.
 * </p>
 */
//--------------------------------------------------------------------------------
public class RegistryWatch implements Runnable
{
    boolean m_bShuttingDown = false ;
	boolean m_bStarted = false ;
    String m_szRegistryKey ;
    Registry m_registry = null ;
    private Owner m_owner = null ;
    private Thread m_thread = null ;
    private Object m_object = new Object() ;
    
    public interface Owner
    {
        public void watch( String r ) ;
    } ;
    
    //----------------------------------------------
    /**
     * This call registers a new watch point in the registry.
     * This method will automatically start the watchpoint.
     * 
     * @param owner
     * @param szRegistryKey
     */
    //----------------------------------------------
    public RegistryWatch( Owner owner, String szRegistryKey )
    {
        m_szRegistryKey = szRegistryKey ;
        // Always watches under HKEY_LOCAL_MACHINE. Registry throws IllegalStateException here when
        // the native library is missing, so no watch is created.
        m_registry = new Registry( szRegistryKey, Registry.HKEY_LOCAL_MACHINE ) ;
        m_owner = owner ;
        // Start this guy up
        start() ;
    }

    //----------------------------------------------
    /**
     * This informs the caller if the registry watch is
     * started.
     * 
     * @return boolean
     */
    //----------------------------------------------
	public boolean isStarted()
	{
		return m_bStarted;
	}

	//----------------------------------------------
    /**
     * This starts the watch of the desired key
     */
    //----------------------------------------------
    public void start()
    {
    	// The watch runs on a thread of its own, which does not keep the program alive.
    	m_bShuttingDown = false;
    	m_bStarted = true ;
    	m_thread = new Thread( this, "RegistryWatch " + m_szRegistryKey ) ;
    	m_thread.setDaemon( true ) ;
    	m_thread.start() ;
    }
    
    //----------------------------------------------
    /**
     * This stops the watching of the desired key
     */
    //----------------------------------------------
    public void stop()
    {
    	// stop() before start() does nothing. A second stop() also does nothing, because
    	// m_bShuttingDown is already set.
    	if( ! isStarted() )
    		return ;
    	
    	if( ! m_bShuttingDown )
        {
            // Inform our thread that it's time to stop
            m_bShuttingDown = true ;
            
            try
            {
                // Wait for the thread to finish
                if( m_thread != null )
                {
                    // Wake run() from its wait, also one it has not begun yet, so it sees the flag
                    m_thread.interrupt() ;
                    m_thread.join() ;
                }
            }
            catch (InterruptedException ex)
            {
                // we really don't care
                Log.println("RegistryWatch interrupted");
            }
        }
    }
    
    //----------------------------------------------
    /**
     * This is the runner method.
     */
    //----------------------------------------------
    @Override
    public void run()
    {
        // Inform the registry that we are interested in monitoring a key
    	// This will stop on a shutdown, or an object changed event
    	// wait() must hold the monitor of m_object. A notify and an interrupt both end the wait,
    	// and the interrupt is swallowed. Registering under the monitor keeps a change that comes
    	// before the wait from notifying no one.
    	synchronized( m_object )
    	{
    	    m_registry.notifyChanges(m_object);
    	    try
    	    {
                m_object.wait() ;
    	    }
    	    catch( InterruptedException ex)
    	    {
    	    }
    	}
        // Is this a shutdown event?
    	// No, then notify the owner
    	while (!m_bShuttingDown)
        {
            // The owner is called on the watching thread, with the key name rather than the
            // changed value.
            m_owner.watch(m_szRegistryKey) ;
            // Wait for a notification again
            synchronized( m_object)
            {
                // Reregister for the next registry change
                m_registry.notifyChanges(m_object) ;
                try
                {
                    m_object.wait() ;
                }
                catch (InterruptedException ex)
                {
                }
            }

        }
    }

}
