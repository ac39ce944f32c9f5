/*
 * A filter stream that writes each byte as two lowercase hexadecimal characters, so the output is
 * twice the size of the input. All three write methods produce their text through toHexString and
 * then hand it to the wrapped stream.
 */
package talvelor.franck.tools.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class HexValuesOutputStream extends FilterOutputStream
{
    public HexValuesOutputStream(OutputStream out)
    {
        super(out);
    }

    public void write(byte[] data) throws IOException
    {
        write(data, 0, data.length);
    }

    public void write(byte[] data, int off, int len) throws IOException
    {
        StringBuffer sb = new StringBuffer(data.length * 2);
        // Only the range from off to off+len is converted, and it is written to the wrapped stream
        // in a single call.
        for (int idx = off ; idx < off + len ; idx++)
        {
            sb.append(toHexString(data[idx]));
        }
        out.write(sb.toString().getBytes());
    }

    public void write(int data) throws IOException
    {
        out.write(toHexString(data).getBytes());
    }

    /**
     * Keeps the low 8 bits and pads to two digits, so byte -1 becomes "ff" and 10 becomes "0a".
     */
    private String toHexString(int data)
    {
        data = data & 0xff;
        String hex = Integer.toHexString(data);
        if (data < 16)
            hex = "0" + hex;
        return hex;
    }
}
