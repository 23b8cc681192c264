/*
 * Collects received bytes up to a fixed capacity and drains them as either a String or an int;
 * each conversion empties the buffer, so each byte is read once.
 */
package braredor;

public class CmdBuffer{
    private int bufferLength = 0;
    private final byte[] buffer;
    private final String emptyString = "";
    
    public CmdBuffer(int size){
        buffer = new byte[size];
    }
    
    public synchronized void addByteToBuffer(byte b){
        if(this.bufferLength < this.buffer.length){ //bytes beyond the buffer capacity are dropped
            this.buffer[this.bufferLength] = b;
            this.bufferLength ++;
        }
    }
    
    public synchronized String createStringFromByteBuffer(){
        String text = "";

        if(this.bufferLength != 0){
            
            // Decodes with the platform default charset.
            text = new String(buffer, 0 , this.bufferLength);
        }
        
        this.bufferLength = 0;
        
        return text;
    }
    
    /**
     * Returns Integer.MAX_VALUE when empty or unparsable; "12 " gives 12, "ab" gives MAX_VALUE.
     */
    public synchronized int createNumberFromByteBuffer(){
        int num = Integer.MAX_VALUE;
        
        if(this.bufferLength != 0){
            try{
                num = Integer.parseInt((new String(this.buffer, 0, this.bufferLength)).trim());
            }catch(NumberFormatException exc){
            }
        }
        
        this.bufferLength = 0;
        
        return num;
    }

}
