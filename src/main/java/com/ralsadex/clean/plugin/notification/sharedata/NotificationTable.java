/*
 * Holds the string constants shared by the notification code: the account table's schema, name and
 * columns, and the key strings for job settings, counters and notification preferences. Each value
 * is used as stored text, so changing one leaves rows saved under the old string unreachable.
 */
package com.ralsadex.clean.plugin.notification.sharedata;

public class NotificationTable {

    public static final String CLEAR_THREE_NOT_DONE_KEY = "clear_three_notdone";
    public static final String CLEAR_APPLY_CACHE_KEY = "clear_apply_cache";

    public static final String JOB_BOOST_TIME_KEY = "job_boost_time";
    public static final String JOB_BOOST_SIZE_KEY = "job_boost_size";
    /**
     * The double underscore is part of the key. Code that reads or writes this entry must use the
     * constant rather than a retyped string.
     */
    public static final String JOB_JUNK_TIME_KEY = "job_junk__time";
    public static final String JOB_JUNK_SIZE_KEY = "job_junk_size";
    public static final String JOB_COOL_SIZE_KEY = "job_cool_size";
    public static final String JOB_COOL_TIME_KEY = "job_cool_time";
    public static final String JOB_SAVER_TIME_KEY = "job_saver_time";
    public static final String CONFIG_CACHE_TIME_KEY = "config_cache_time";
    public static final String JOB_GROUP_BOOST_KEY = "job_group_boost";
    public static final String JOB_GROUP_JUNK_KEY = "job_group_junk";
    public static final String JOB_GROUP_COOL_KEY = "job_group_cool";
    public static final String JOB_GROUP_BATTERY_KEY = "job_group_battery";

    public static final String SPEED_MOBILE_THIRTY_MEMORY_KEY = "speed_mobile_thirtymemory";
    public static final String SPEED_USER_THREE_DAY_KEY = "speed_user_threeday";
    public static final String SAVE_ELECTRICITY_USE_KEY = "save_electricity_use";
    public static final String CPU_TEMPERATURE_FIFTY_KEY = "CPU_temprature_fifty";
    public static final String CPU_TEMPERATURE_SEVEN_DROP_KEY = "CPU_temprature_sevendrop";

    /**
     * Unlike the other keys here, this one carries the clean_plugin_ prefix.
     */
    public static final String JOB_DO_TIME_KEY = "clean_plugin_job_do_time";
    public static final String JOB_DO_COUNT_KEY = "job_do_count";

    public static final String CLEAN_PLUGIN_APP_TABLE_UNUSED = "clean_plugin_app";
    /**
     * The key column has no unique constraint, so inserting the same key twice through the
     * provider gives two rows.
     */
    public static final String CREATE_ACCOUNT_TABLE_SQL = "create table account (key text, value text)";
    /**
     * Must equal the table name in CREATE_ACCOUNT_TABLE_SQL and the provider's URI path, since the
     * provider checks the path segment against this constant.
     */
    public static final String ACCOUNT_TABLE = "account";
    /**
     * Key and value are the two columns listed in the provider's projection map.
     */
    public static final String KEY_COLUMN = "key";
    public static final String VALUE_COLUMN = "value";

    /**
     * These keys are looked up both in stored data and in RemoteConfig, so each string must match
     * exactly on both sides.
     */
    public static final String DROP_TEMPERATURE_COUNT_KEY = "drop_temprerature_count";
    public static final String SAVE_ELECTRICITY_COUNT_KEY = "save_electrictity_count";
    public static final String SPEED_NOTICE_COUNT_KEY = "speed_notice_count";
    public static final String CLEAN_NOTICE_COUNT_KEY = "clean_notice_count";
    public static final String CPU_DROP_TEMPERATURE_7_KEY = "CPU_drop_tempreture_7";
    public static final String CPU_DROP_TEMPERATURE_50_KEY = "CPU_drop_tempreture_50";
    public static final String SAVE_ELECTRICITY_THREE_KEY = "save_electrictity_three";
    public static final String SPEED_USER_THREE_KEY = "speed_user_three";
    public static final String SPEED_MOBILE_MEMORY_KEY = "speed_mobile_memory";
    public static final String CLEAN_NOTICE_CONTENT_CONTROL_CACHE_KEY = "clean_notice_content_control_cache";
    public static final String CLEAN_NOTICE_CONTENT_CONTROL_KEY = "clean_notice_content_control";
    public static final String DROP_TEMPERATURE_PRIORITY_KEY = "drop_temprerature_priority";
    public static final String SAVE_ELECTRICITY_PRIORITY_KEY = "save_electrictity_priority";
    public static final String SPEED_PRIORITY_KEY = "speed_priority";
    public static final String CLEAN_PRIORITY_KEY = "clean_priority";
    public static final String DROP_TEMPERATURE_NOTICE_CONTROL_KEY = "drop_temprerature_notice_control";
    public static final String SAVE_ELECTRICITY_NOTICE_CONTROL_KEY = "save_electrictity_notice_control";
    public static final String SPEED_NOTICE_CONTROL_KEY = "speed_notice_control";
    public static final String CLEAN_NOTICE_CONTROL_KEY = "clean_notice_control";
    public static final String NOTICE_CONTROL_KEY = "notice_control";

    public static final String JOBS_TABLE = "clean_plugin_jobs";
}
