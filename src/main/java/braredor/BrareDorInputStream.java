package braredor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An InputStream that drops the LF of each CR,LF pair
 */
public class BrareDorInputStream
        extends InputStream
{

    /**
     * origional input stream
     */
    private final InputStream input;

    /**
     * The output is kept so data can be written back to the connection.
     */
    private final OutputStream output;

    /**
     * terminal width.
     */
    private final int width, height;


    /** Create a BrareDorInputStream for the connection
     *
     * @param inInput is the InputStream we use to read data from.
     *
     * @param inOutput is the OutputStream for writing data back out
     * to.
     */
    public BrareDorInputStream(InputStream inInput, OutputStream inOutput)
    {
        this(inInput, inOutput, 0, 0);
    }

    /** Create a BrareDorInputStream for the connection
     *
     * @param inInput is the InputStream we use to read data from.
     *
     * @param inOutput is the OutputStream for writing data back out
     * to.
     *
     * @param inWidth terminal width.
     */

    public BrareDorInputStream(InputStream inInput,
                             OutputStream inOutput,
                             int inWidth, int inHeight)
    {
        input = inInput;
        output = inOutput;
        this.width = inWidth;
        this.height = inHeight;
    }


    /**
     * last character received
     */
    private byte lastByte = 0;

    /**
     * get data
     */
    public synchronized int read()
    throws IOException
    {
        int b = input.read();

        // discard the extra LF char
        if (b == 10 && lastByte == 13)
        {
            // The LF of a CR,LF pair is swallowed and the next byte is returned in its place. That
            // byte may be -1 at end of stream.
            b = input.read();
        }

        // we need the last byte to test if we've been
        // presented with a CR,LF pair
        lastByte = (byte) b;

        // send data along
        return b;
    }


    /**
     * close the input end of the connection
     */
    public void close()
    throws IOException
    {
        input.close();
    }

    /** write a char to the output
     */
    private void write(byte inByte)
    throws IOException
    {
        // Every byte is flushed right away so it is not held in a buffer.
        output.write(inByte);
        output.flush();
    }

    /** write a char to the output
     */

    private void write(byte[] inBytes)
    throws IOException
    {

        output.write(inBytes);
        output.flush();

    }

}
