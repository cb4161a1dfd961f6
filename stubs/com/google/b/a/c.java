/*
 * Replacement for the shrunk nano-protobuf library's extendable message: the served
 * ExtendableMessageNano, whose unknown fields it keeps, joined to the i, a_2 and b_2 forms.
 */
package com.google.b.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;

import java.io.IOException;

public abstract class c<M extends c<M>> extends ExtendableMessageNano<M> implements i {

    @Override
    public void writeTo(b_2 out) throws b_2.a_2 {
        try {
            super.writeTo(out.output);
        } catch (IOException e) {
            throw new b_2.a_2(e);
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        writeTo(new b_2(output));
    }

    @Override
    public M mergeFrom(CodedInputByteBufferNano input) {
        mergeFrom(new a_2(input));
        @SuppressWarnings("unchecked")
        M self = (M) this;
        return self;
    }

    /** Keeps the field as unknown data; false when it can't be read (end of a group or bad data). */
    protected boolean storeUnknownField(a_2 in, int tag) {
        try {
            return super.storeUnknownField(in.input, tag);
        } catch (IOException e) {
            return false;
        }
    }
}
