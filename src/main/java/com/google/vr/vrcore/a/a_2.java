/*
 * Defines a_3, a protobuf nano message nested in interface a_2, with an optional string in field 1
 * and an optional nested bb message in field 2. A null field means the field is absent: writeTo
 * and computeSerializedSize both skip it, so their checks must stay in step. mergeFrom fills the
 * fields from a tag stream. The base class keeps tags it does not recognise and writes them back
 * after the known fields.
 */
package com.google.vr.vrcore.a;

import com.google.a.a.a.bb;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;

import java.io.IOException;

public interface a_2 {

    public final class a_3 extends ExtendableMessageNano<a_3> {

        public String a;
        public bb b;

        /**
         * Every field starts cleared through clear(), so a new instance and a reset one begin
         * from the same state.
         */
        public a_3() {
            this.clear();
        }

        /**
         * Resets both fields to absent and drops any stored unknown fields. A cachedSize of -1
         * marks the serialized size as not yet computed, so it is recomputed the next time it is
         * asked for.
         */
        public final a_3 clear() {
            this.a = null;
            this.b = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
		public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.a != null) {
                output.writeString(1, this.a);
            }
            if (this.b != null) {
                output.writeMessage(2, this.b);
            }
            // The base class writes any stored unknown fields after fields 1 and 2.
            super.writeTo(output);
        }

        @Override
		protected final int computeSerializedSize() {
            // The base size covers stored unknown fields. Each present field then adds its tag,
            // length prefix and payload bytes.
            int size = super.computeSerializedSize();
            if (this.a != null) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.a);
            }
            if (this.b != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.b);
            }
            return size;
        }

        // Reads fields until the end tag or an unknown field that cannot be stored.
        @Override
        public final a_3 mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    // Tag 0 means the input has ended.
                    case 0:
                        return this;
                    // Tag 10 is (1 << 3) | 2, which is field 1 with the length-delimited wire
                    // type. Tag 18 is (2 << 3) | 2, which is field 2.
                    case 10:
                        this.a = in.readString();
                        break;
                    case 18:
                        // An existing b is reused, so a second occurrence of field 2 merges into
                        // it instead of replacing it.
                        if (this.b == null) {
                            this.b = new bb();
                        }
                        in.readMessage(this.b);
                        break;
                    default:
                        if (!super.storeUnknownField(in, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }
}
