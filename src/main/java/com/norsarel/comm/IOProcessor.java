package com.norsarel.comm;

import com.norsarel.comm.event.IOProcessorEvent;
import com.norsarel.comm.event.IOProcessorListener;

import java.util.Stack;

import javax.swing.event.EventListenerList;

/** 
 * This class handles the raw data from I/O components (Keyboards, 
 * CWS, etc) and fires off an event with the correct data.
 */
public class IOProcessor
{
	// *********************************
	// *         STATE                 *
	// *********************************
		
	private int state = IOM_STATE_INIT;
		
	// Keypad processing states
        final static private int IOM_STATE_INIT		= 1;

        final static private int 
                IOM_STATE_UPDATE_2x20	= 2;

        // Key that switches to the 2x20 update state
        final static private int IOM_KEY_CASEANDCOUPON = 1;

        // Key that triggers the 2x20 update event
        final static private int IOM_KEY_UPDATE_2x20 = 2;

        /**
         * Saved states are pushed here but never popped in the code shown, so the stack only
         * grows.
         */
        private Stack<Integer> states = new Stack<Integer>();
	
	// *********************************        
	// *           MISC                *
	// *********************************

        private EventListenerList pslistenerList;

	// *********************************
	// *       Public Methods          *
	// *********************************
	
        public IOProcessor()
	{
            super();
            pslistenerList = new EventListenerList();
	}
	
        /**
         * 
         * @param key the key code received
         */
        public void handleKeyPress(int key)
	{
            // The case-and-coupon key saves the current state on the stack and always switches to
            // the 2x20 update state, even if already in it.
            if (key == IOM_KEY_CASEANDCOUPON)
            {
                    // this overrides the current state.
                    states.push(state);
                    state = IOM_STATE_UPDATE_2x20;
            }
            else
            {

                    // An unknown state matches no case, so the key is ignored but the waiting
                    // event still fires.
                    switch(state)
                    {
                            case IOM_STATE_INIT:
                                    // In the initial state a key passes through both handlers in
                                    // order, so state-2 keys also work from the start state.
                                    state1(key);
                                    state2(key);
                                    break;
                            case IOM_STATE_UPDATE_2x20:
                                    state2(key);
                                    break;
                    }
            }
            
            // signal that we are done with the current key processing.
            this.fireEvent(IOProcessorEvent.IOStatus.WaitingForInput);
	}
	
	// *******************************	
	// 		STATE 1   /* START UP STUFF */
	// *******************************
    private void state1(int ch)
	{
		switch(ch)
		{
			default:
				break;
		}
	}
	
	// *******************************	
	// 		STATE 2   /* 2x20 IMPACT UPDATE */
	// *******************************
	/** 
	 * This is executed by all the states that need to
	 * see if they need to update the 2x20 string.
	 *
	 * So we need to have two events - one for updating a 2x20
	 * and another for waiting for input.
	 */
    private void state2(int ch)
	{
		switch(ch)
		{
			case IOM_KEY_UPDATE_2x20 :
				fireEvent(IOProcessorEvent.IOStatus.Update2x20);
				break;
		}
	}
	
	// *******************************
	// 	Adding / Removing Listener
	// *******************************
        /**
         * 
         * @param iol the listener to add
         */
        public void addListener(IOProcessorListener iol)
	{
		pslistenerList.add(IOProcessorListener.class,iol);
	}
	
        /**
         * 
         * @param iol the listener to remove
         */
	public void removeListener(IOProcessorListener iol)
	{
		pslistenerList.remove(IOProcessorListener.class,iol);
	}
	
	// Notifies all listeners of the given status
        /**
         * 
         * @param status the status to report
         */
	protected void fireEvent(IOProcessorEvent.IOStatus status)
	   {
	      // an event has been detected so we need to tell our listeners
              IOProcessorEvent ioe = null;
	      Object[] listeners = pslistenerList.getListenerList();
	      // The listener list stores class and listener in pairs; walking from the end in steps of
	      // two visits listeners last-added first.
	      for(int i = listeners.length-2;i>=0;i-=2)
	      {
	         if(listeners[i]==IOProcessorListener.class)
	         {
	            // One event object is created lazily and shared by every listener, and none is
	            // built when there are no listeners.
	            if(ioe==null)
	            {
	               ioe = new IOProcessorEvent(this,status);
	            }
	            ((IOProcessorListener)listeners[i+1]).handleIO(ioe);
	         }
	      }
	   }
	
}
