/*
 * Replacement for a nano-protobuf message of the shrunk VR library whose fields are unknown here:
 * every field it reads is kept as unknown data and written back as it came.
 */
package com.google.a.a.a;

import com.google.b.a.a_2;
import com.google.b.a.c;
import com.google.b.a.i;

public final class bb extends c<bb> {
    @Override
    public i mergeFrom(a_2 in) {
        while (true) {
            int tag = in.a();
            if (tag == 0 || !storeUnknownField(in, tag))
                return this;
        }
    }
}
