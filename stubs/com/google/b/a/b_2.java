/*
 * Replacement for the shrunk nano-protobuf library's output buffer: hands on to the served
 * CodedOutputByteBufferNano.
 */
package com.google.b.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

public final class b_2 {
    /** Thrown when a write doesn't fit in the buffer. */
    public static class a_2 extends IOException {
        a_2(IOException cause) {
            super(cause);
        }
    }

    final CodedOutputByteBufferNano output;

    b_2(CodedOutputByteBufferNano output) {
        this.output = output;
    }

    public void a(int field, String value) throws a_2 {
        try {
            output.writeString(field, value);
        } catch (IOException e) {
            throw new a_2(e);
        }
    }

    public void a(int field, i message) throws a_2 {
        try {
            output.writeMessage(field, (MessageNano) message);
        } catch (IOException e) {
            throw new a_2(e);
        }
    }

    public static int b(int field, String value) {
        return CodedOutputByteBufferNano.computeStringSize(field, value);
    }

    public static int c(int field, i message) {
        return CodedOutputByteBufferNano.computeMessageSize(field, (MessageNano) message);
    }
}
