/*
 * Wraps a StreamConnection so that reads pass through BrareDorInputStream and writes pass through
 * BrareDorOutputStream, which also echoes each byte to the canvas. One underlying output stream is
 * opened on first need and cached, and is then shared by the input wrapper and by every output
 * wrapper. Opening the input side also opens that output stream, because the input wrapper is
 * handed it.
 */
package braredor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.StreamConnection;

/**
 * A braredor stream
 */
public class BrareDorConnection
        implements StreamConnection
{

    /** the Connection that this instance wraps
     */
    protected final StreamConnection source;

    /**
     * pass in row and column count
     */
    private final int width, height;

    private final BrareDorCanvas btCtrlCanvas;

    private InputStream input = null;
    private OutputStream output = null;

    /** constructor
     */
    public BrareDorConnection(StreamConnection inConnection,
                            BrareDorCanvas canvas)
    {
        // When no terminal size is given, a width and height of zero are passed on to
        // BrareDorInputStream.
        this(inConnection, 0, 0, canvas);
    }

    /**
     * constructor
     */
    public BrareDorConnection(StreamConnection inConnection,
                            int inWidth, int inHeight,
                            BrareDorCanvas canvas)
    {
        source = inConnection;
        width = inWidth;
        height = inHeight;
        this.btCtrlCanvas = canvas;
    }

    /** return the currect output stream
     *
     * opens if needs be
     */
    private synchronized OutputStream getOutputStream()
    throws IOException
    {
        // The stream is opened only on the first request, so later callers all get the same
        // stream.
        if (output == null)
            output = source.openOutputStream();
        return output;
    }

    public synchronized InputStream openInputStream()
    throws IOException
    {
        // Each call opens a fresh input stream from the source and replaces the stored one.
        input = source.openInputStream();
        output = getOutputStream();

        return new BrareDorInputStream(input, output, width, height);
    }

    public DataInputStream openDataInputStream()
    throws IOException
    {
        return new DataInputStream(openInputStream());
    }

    public OutputStream openOutputStream()
    throws IOException
    {
        // Each call makes a new wrapper, but all of them write to the one cached stream and echo
        // to the same canvas.
        return new BrareDorOutputStream(getOutputStream(), btCtrlCanvas);
    }

    public DataOutputStream openDataOutputStream()
    throws IOException
    {
        return new DataOutputStream(openOutputStream());
    }

    public synchronized void close()
    throws IOException
    {
        // Only the wrapped connection is closed here; the streams already handed out are not
        // closed by this call.
        source.close();
    }

}
