// Stand-in for the Laiwang SDK's OpenAPI callback interface (com.laiwang.sdk.openapi.IILWAPICallback): the
// callback binder handed over the channel (com.laiwang.sdk.channel.IILWAPIChannel), with its Stub and Proxy.
package com.laiwang.sdk.openapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IILWAPICallback extends IInterface {
    /** 回调接口的 Stub. */
    public static abstract class Stub extends Binder implements IILWAPICallback {
        /** 接口描述. */
        private static final String DESCRIPTOR = "com.laiwang.sdk.openapi.IILWAPICallback";

        /** 用以访问远程回调的代理. */
        private static class Proxy implements IILWAPICallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** 把 IBinder 转回回调接口: 同进程时为本地 stub, 否则为代理. */
        public static IILWAPICallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IILWAPICallback) {
                return (IILWAPICallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
