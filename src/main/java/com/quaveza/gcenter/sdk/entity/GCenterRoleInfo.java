/*
 * Collects a game's role report as a map from snake_case report keys to string values. Each
 * Builder setter stores one key, build takes a snapshot of the map, and toMap hands out a further
 * copy.
 */
package com.quaveza.gcenter.sdk.entity;

import java.util.HashMap;

/**
 * The game's role report, built with its Builder.
 */
public class GCenterRoleInfo {
    /**
     * No method changes this map after construction.
     */
    private final HashMap<String, String> fields;

    private GCenterRoleInfo(HashMap<String, String> fields) {
        this.fields = fields;
    }

    /** The fields that were set, by their report name. */
    public HashMap<String, String> toMap() {
        // Returns a copy, so a caller editing the result doesn't change this report.
        return new HashMap<>(fields);
    }

    public static class Builder {
        private final HashMap<String, String> fields = new HashMap<>();

        /**
         * Null values are skipped, so no key maps to null and unset fields are absent from toMap.
         * Setting a field twice keeps the last non-null value, and a later null leaves the earlier
         * value in place.
         */
        private Builder put(String key, String value) {
            if (value != null) {
                fields.put(key, value);
            }
            return this;
        }

        public Builder setInfoType(String infoType) {
            return put("info_type", infoType);
        }

        public Builder setRoleID(String roleID) {
            return put("role_id", roleID);
        }

        public Builder setRoleLevel(String roleLevel) {
            return put("role_level", roleLevel);
        }

        public Builder setVipLevel(String vipLevel) {
            return put("vip_level", vipLevel);
        }

        public Builder setRoleName(String roleName) {
            return put("role_name", roleName);
        }

        public Builder setSectID(String sectID) {
            return put("sect_id", sectID);
        }

        public Builder setSectName(String sectName) {
            return put("sect_name", sectName);
        }

        public Builder setRoleLevelUpTime(String roleLevelUpTime) {
            return put("role_level_up_time", roleLevelUpTime);
        }

        public Builder setRoleCreateTime(String roleCreateTime) {
            return put("role_create_time", roleCreateTime);
        }

        public Builder setExtension(String extension) {
            return put("extension", extension);
        }

        public GCenterRoleInfo build() {
            // Copies the builder's map, so reusing the builder after build doesn't alter reports
            // already built.
            return new GCenterRoleInfo(new HashMap<>(fields));
        }
    }
}
