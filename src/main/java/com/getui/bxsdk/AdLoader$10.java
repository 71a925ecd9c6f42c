package com.getui.bxsdk;

import com.getui.bxsdk.adconfig.ApiClient;
import com.getui.bxsdk.store.BxDatabase;
import com.getui.bxsdk.store.ConfigTable;
import com.getui.bxsdk.store.DatabaseRegistry;

    final class AdLoader$10 implements ApiClient.AdCallback {
        final String positionId;
        final AdLoader loader;

        AdLoader$10(AdLoader _property, String _positionId) {
            super();
            this.loader = _property;
            this.positionId = _positionId;
        }

        @Override
        public final void onFailure() {
        }

        /**
         * On success the response is cached in ConfigTable as type 5 for this position. Failed
         * requests and save exceptions are silently dropped.
         */
        @Override
        public final void onSuccess(String jsonData) {
            try {
                DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).save(jsonData, 5, positionId);
            } catch (Exception ignored) {
            }
        }
    }
