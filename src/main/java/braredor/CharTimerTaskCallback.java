/*
 * Receives the timeout notifications raised while a command is awaited.
 */
package braredor;

public interface CharTimerTaskCallback{
    
    public void commandCharTimedOut();
    public void commandStartTimedOut();
    public void commandEndTimedOut();

}
