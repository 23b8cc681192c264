package braredor;

import java.io.IOException;
import java.io.OutputStream;

/** An OutputStream that turns line ends into CR,LF and echoes
 * everything written to a BrareDorCanvas.
 */
public class BrareDorOutputStream
        extends OutputStream
{

    private final OutputStream output;
    private final BrareDorCanvas canvas;

    /** Create a BrareDorOutputStream for the connection
     *
     * @param inOutput the OutputStream we write data to.
     * @param canvas the canvas that gets a copy of the data
     */

    public BrareDorOutputStream(OutputStream inOutput, BrareDorCanvas canvas)
    {
        output = inOutput;
        this.canvas = canvas;
    }


    /**
     * last character received by write(int i)
     */
    private int lastWritten = 0;

    /** put data to output
     *
     * passes the byte through write(int) so that a CR becomes CR,LF
     * and a lone LF becomes CR,LF
     */
    public void write(byte b)
    throws IOException
    {
        // make sure the canvas get a copy of it to
        write((int)b);
        flush();
    }

    /** write a whole array
     *
     * @param bytes the text to output to the stream and the canvas
     */
    public synchronized void write(byte[] bytes)
    throws IOException
    {
        // each byte goes through write(int) for the CR,LF translation and the canvas copy
        for (int i = 0; i < bytes.length; i++) write((int) bytes[i]);
    }


    /** put data to output
     *
     * a CR becomes CR,LF, a lone LF becomes CR,LF and the LF after
     * a CR is dropped
     */
    public synchronized void write(int inInt)
    throws IOException
    {
        // A CR is sent as CR,LF. Setting lastWritten to 13 makes a following LF be dropped, so a
        // CR,LF input produces only one CR,LF.
        if (inInt == 13)
        {
            writeC(inInt);
            writeC(10);
        }
        else
            if (inInt == 10)
            {
                // only write the CR,LF if the previous character was not a CR
                if (lastWritten != 13)
                {
                    // A lone LF is sent as CR,LF.
                    writeC(13);
                    writeC(inInt);
                    lastWritten = inInt;
                }
            }
            else
                writeC(inInt);

        // This records the byte passed in, not the last byte sent.
        lastWritten = inInt;
        flush();
    }

    // force a character out to output and the canvas
    private void writeC(int b)
    throws IOException
    {
        // write the bytes to the output
        output.write(b);

        // send a separate copy to the canvas
        canvas.receive((byte)b);
    }

    public void screenNL()
    {
        // Only the canvas gets this CR, which moves it to a new row; nothing is written to the
        // output.
        canvas.receive((byte)13);
    }

    /** flush data
     */
    public void flush()
    throws IOException
    {
        output.flush();
    }

    /** close the output end of the connection
     */
    public void close()
    throws IOException
    {
        output.close();
    }

}
