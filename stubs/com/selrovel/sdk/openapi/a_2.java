// Stand-in for the Laiwang SDK's OpenAPI callback interface (com.selrovel.sdk.openapi.a_2): the callback
// binder handed over the channel (com.selrovel.sdk.a.a_2), with its stub a_3 and proxy a_4.
package com.selrovel.sdk.openapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface a_2 extends IInterface {
    /** 回调接口的 Stub. */
    public static abstract class a_3 extends Binder implements a_2 {
        /** 接口描述. */
        private static final String e = "com.selrovel.sdk.openapi.IILWAPICallback";

        /** 用以访问远程回调的代理. */
        private static class a_4 implements a_2 {
            private IBinder a;

            a_4(IBinder remote) {
                a = remote;
            }

            @Override
            public IBinder asBinder() {
                return a;
            }
        }

        public a_3() {
            attachInterface(this, e);
        }

        /** 把 IBinder 转回回调接口: 同进程时为本地 stub, 否则为代理. */
        public static a_2 a(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(e);
            if (iin instanceof a_2) {
                return (a_2) iin;
            }
            return new a_4(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
