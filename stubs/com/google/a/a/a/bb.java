/*
 * Replacement for a nano-protobuf message of the shrunk VR library whose fields are unknown here:
 * every field it reads is kept as unknown data and written back as it came.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;

import java.io.IOException;

public final class bb extends ExtendableMessageNano<bb> {
    @Override
    public bb mergeFrom(CodedInputByteBufferNano in) throws IOException {
        while (true) {
            int tag = in.readTag();
            if (tag == 0 || !storeUnknownField(in, tag))
                return this;
        }
    }
}
