/*
 * Counts timer ticks to detect two timeouts around a command exchange. After onCommandSent, run
 * counts toward subCmdStartCount and then calls commandStartTimedOut. After onStartCommand, run
 * counts ticks since the last received char and calls commandCharTimedOut every subCharCount ticks
 * without one. Each state method (onStartCommand, onEndCommand, onCommandSent) sets the two flags
 * and zeroes both counters, while onCommandChar restarts only the char count.
 */
package braredor;

import java.util.TimerTask;

class CharTimerTask extends TimerTask{
    
    private byte charCounter = 0;
    private byte startCmdCounter = 0;
    /**
     * Set only by onCommandSent, and checked before inCommand in run, so the start wait wins if
     * both were set.
     */
    private boolean waitingForStartCommand = false;
    private boolean inCommand = false;
    private final CharTimerTaskCallback callback;
    private Object counterLock = new Object(); //locks the counters, not the charTimerTask object
    
    // number of ticks before the matching timeout callback is triggered
    public static final int subCharCount = 10;
    public static final int subCmdStartCount = 30;
    
    public CharTimerTask(CharTimerTaskCallback cb){
        callback = cb;
    }
    
    /**
     * Adds one tick and reports whether the char limit is reached; from zero, the tenth call
     * returns true.
     */
    private boolean incrementCharCounter(){
        boolean rtn = false;
        synchronized(counterLock){
            charCounter = (byte)(charCounter + 1);
            if(charCounter >= CharTimerTask.subCharCount){
                rtn = true;
            }
        }
        
        return rtn;
    }
    /**
     * From zero the thirtieth call returns true; this counter is not cleared here, only by the
     * state methods.
     */
    private boolean incrementStartCmdCounter(){
        boolean rtn = false;
        synchronized(counterLock){
            startCmdCounter = (byte)(startCmdCounter + 1);
            if(startCmdCounter >= CharTimerTask.subCmdStartCount){
                rtn = true;
            }
        }
        
        return rtn;
    }
    private synchronized void resetCharCounter(){
        synchronized(counterLock){
            charCounter = 0;
        }
    }
    private synchronized void resetStartCmdCounter(){
        synchronized(counterLock){
            startCmdCounter = 0;
        }
    }
    
    
    public void onStartCommand(){ 
        this.waitingForStartCommand = false;
        this.resetStartCmdCounter();
        this.inCommand = true;
        this.resetCharCounter();
    }
    public void onEndCommand(){
        this.waitingForStartCommand = false;
        this.resetStartCmdCounter();
        this.inCommand = false;
        this.resetCharCounter();
    }
    
    /**
     * Arms the start-of-command wait and drops any running char wait.
     */
    public void onCommandSent(){
        this.waitingForStartCommand = true;
        this.resetStartCmdCounter();
        this.inCommand = false;
        this.resetCharCounter();
    }
    /**
     * Restarts the gap between chars so a steadily arriving command never times out.
     */
    public void onCommandChar(){
        this.resetCharCounter();
    }
    
    /**
     * Runs once per timer tick; does nothing when neither flag is set, such as after onEndCommand.
     */
    public void run(){
        if(this.waitingForStartCommand){
            if(BrareDor.debug) System.err.println(" waiting for startCommmand counter = "+this.startCmdCounter);
            if(incrementStartCmdCounter()){
                callback.commandStartTimedOut();
            }
        }else if(this.inCommand){
            if(BrareDor.debug) System.err.println(" waiting for cmd char counter = "+this.charCounter);
            if(incrementCharCounter()){
                this.resetCharCounter(); //resume the count so we can keep getting called
                callback.commandCharTimedOut();
            }
        }
    }
    
    

}
