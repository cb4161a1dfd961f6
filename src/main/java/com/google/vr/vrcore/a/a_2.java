package com.google.vr.vrcore.a;

import com.google.a.a.a.bb;
import com.google.b.a.b_2;
import com.google.b.a.c;
import com.google.b.a.i;

public interface a_2 {

    public final class a_3 extends c<a_3> {

        public String a;
        public bb b;

        /**
         * Every field starts cleared through a(), so a new instance and a reset one begin from the
         * same state.
         */
        public a_3() {
            this.a();
        }

        /**
         * Also drops unknownFieldData and sets cachedSize to -1, so a reused instance carries no
         * stale unknown fields or size. Returns this for chaining.
         */
        public final a_3 a() {
            this.a = null;
            this.b = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
		public final void writeTo(b_2 output) throws b_2.a_2 {
            // Null fields are not written. computeSerializedSize must skip exactly the same
            // fields, or the computed size and the written bytes disagree.
            if (this.a != null) {
                output.a(1, this.a);
            }
            if (this.b != null) {
                output.a(2, this.b);
            }
            super.writeTo(output);
        }

        @Override
		protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.a != null) {
                size += b_2.b(1, this.a);
            }
            if (this.b != null) {
                size += b_2.c(2, this.b);
            }
            return size;
        }

        // Reads fields until the end tag or an unknown field that cannot be stored.
        public final a_3 a(com.google.b.a.a_2 in) {
            while (true) {
                int tag = in.a();
                switch (tag) {
                    // Tag 0 ends the input.
                    case 0:
                        return this;
                    // Tags are the field number shifted left three bits with wire type 2: field 1
                    // gives (1 << 3) | 2 = 10, and field 2 gives 18.
                    case 10:
                        this.a = in.i();
                        break;
                    case 18:
                        // An existing b is passed in again rather than replaced, so a repeated
                        // field 2 reads into the same object.
                        if (this.b == null) {
                            this.b = new bb();
                        }
                        in.a(this.b);
                        break;
                    default:
                        if (!super.storeUnknownField(in, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        @Override
        public final i mergeFrom(com.google.b.a.a_2 in) {
            return a(in);
        }
    }
}
