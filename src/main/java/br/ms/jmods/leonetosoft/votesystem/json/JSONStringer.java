/*
 * Writes JSON into an in-memory buffer; toString yields the text only once the top-level value is
 * complete, else null.
 */
package br.ms.jmods.leonetosoft.votesystem.json;

import java.io.StringWriter;
import org.json.JSONWriter;

public class JSONStringer extends JSONWriter {
    public JSONStringer()
    {
        super(new StringWriter());
    }

    @Override
    public String toString()
    {
        return this.mode == 'd' ? this.writer.toString() : null;
    }
}
