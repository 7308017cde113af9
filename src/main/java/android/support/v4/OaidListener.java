/*
 * Reports the device OAID through a single OaidCallback. requestOaid starts MdidSdkHelper with
 * this object as its listener and inspects the code InitSdk returns at once. OnSupport later
 * forwards the OAID read from a delivered supplier. The two paths are independent, so the callback
 * can see an empty result from the first, a value from the second, or nothing at all.
 */
package android.support.v4;

import android.content.Context;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

/**
 * Requests the OAID through MdidSdkHelper.
 */
public class OaidListener implements IIdentifierListener {

        public OaidListener.OaidCallback callback;

        public OaidListener(OaidCallback callback) {
            this.callback = callback;
        }

        public void requestOaid(Context context) {
            int errorCode = 0;
            long start = System.currentTimeMillis();

            // Codes 1008611, 1008612, 1008613 and 1008615 each send "" to the callback. 1008614
            // and every other code send nothing from here, which leaves OnSupport as the only path
            // to a result.
            errorCode = initSdk(context);
            long end = System.currentTimeMillis();
            long timeout = end - start;
            /*
             * InitSdk 返回以下错误码时回调空OAID，1008614 除外
             */
            if (1008612 == errorCode) {
                callback
                        .onResult("");
            } else if (1008613 == errorCode) {
                callback
                        .onResult("");
            } else if (1008611 == errorCode) {
                callback
                        .onResult("");
            } else if (1008614 == errorCode) {
            } else if (1008615 == errorCode) {
                callback
                        .onResult("");
            }
        }

        /**
         * 获取厂商OAID
         */
        public final int initSdk(Context context) {
            int errorCode = MdidSdkHelper.InitSdk(context, true, this);
            return errorCode;
        }

        @Override
        public void OnSupport(boolean isSupport, IdSupplier _supplier) {
            if (_supplier == null) {
                return;
            }
            String oaid = _supplier.getOAID();

            // The OAID is read before shutDown is called on the supplier, and only then forwarded
            // to the callback.
            _supplier.shutDown();

            // Unlike requestOaid, this path checks callback for null.
            if (callback != null) {
                callback
                        .onResult(oaid);
            }
        }

        /**
         * 结果回调
         */
        public interface OaidCallback {
            void onResult(String oaid);

        }
}
