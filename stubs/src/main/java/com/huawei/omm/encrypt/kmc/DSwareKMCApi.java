/*
 * Stand-in for the external key-management library's native API, answered in Java from the key
 * of KMCUtil: one active master key, id 1, whose value is the key in hex.
 */
package com.huawei.omm.encrypt.kmc;

import com.huawei.omm.encrypt.common.kmc.KMCUtil;
import com.huawei.omm.encrypt.kmc.info.KMCMkInfo;
import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.nio.charset.StandardCharsets;

public interface DSwareKMCApi {
    DSwareKMCApi INSTANCE = new JavaKmcApi();

    int NORVAVEL_KMC_Initialize(String role);

    int NORVAVEL_KMC_GetMkInfo(int domainId, int keyId, Pointer mkInfo, Memory keyPlainText, IntByReference keyLen);

    int NORVAVEL_KMC_GetKeyId_List(int domainId, PointerByReference keyIds, IntByReference keyIdNum);

    /** Returns 0 on success and 1 when no key is loaded or the key id is unknown. */
    final class JavaKmcApi implements DSwareKMCApi {
        private static final int KEY_ID = 1;

        private static final int ACTIVE = 1;

        @Override
        public int NORVAVEL_KMC_Initialize(String role) {
            return KMCUtil.getInstance().hasKey() ? 0 : 1;
        }

        @Override
        public int NORVAVEL_KMC_GetMkInfo(int domainId, int keyId, Pointer mkInfo, Memory keyPlainText,
            IntByReference keyLen) {
            if (!KMCUtil.getInstance().hasKey() || KEY_ID != keyId) {
                return 1;
            }
            KMCMkInfo info = new KMCMkInfo(mkInfo);
            info.domainId = domainId;
            info.keyId = keyId;
            info.status = ACTIVE;
            info.write();
            StringBuilder hex = new StringBuilder();
            for (byte b : KMCUtil.getInstance().getKey()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            byte[] value = hex.toString().getBytes(StandardCharsets.US_ASCII);
            if (value.length > keyPlainText.size()) {
                return 1;
            }
            keyPlainText.write(0, value, 0, value.length);
            keyLen.setValue(value.length);
            return 0;
        }

        @Override
        public int NORVAVEL_KMC_GetKeyId_List(int domainId, PointerByReference keyIds, IntByReference keyIdNum) {
            if (!KMCUtil.getInstance().hasKey()) {
                return 1;
            }
            Memory ids = new Memory(4);
            ids.setInt(0, KEY_ID);
            keyIds.setValue(ids);
            keyIdNum.setValue(1);
            return 0;
        }
    }
}
