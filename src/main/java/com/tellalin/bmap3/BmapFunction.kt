/*
 * Maps each named device function to a pair of a function block and a one-byte function id, and
 * turns such a pair back into its constant. Callers holding a block and an id call find, which
 * scans every constant in declaration order and returns the first whose block and id both match,
 * or throws MissingFunctionException. Ids restart in every block, so an id alone is ambiguous: id
 * 0 appears once in each block listed here, as its FBLOCK_INFO entry. Within each block every id
 * occurs once, so at most one constant can match a pair.
 */
package com.tellalin.bmap3

/**
 * functionBlock and functionId together form the lookup key, and neither is unique alone.
 * functionId is a signed Byte. Every id declared here lies in 0 to 28, so each literal fits, and a
 * negative byte can never match a constant.
 */
enum class BmapFunction(val functionBlock: FunctionBlock, val functionId: Byte) {

    /**
     * Product info ids run 0 to 12 without gaps, then jump to 16 and 25. For example,
     * find(PRODUCT_INFO, 13) throws instead of returning a neighbouring entry.
     */
    PRODUCT_INFO_FBLOCK_INFO(FunctionBlock.PRODUCT_INFO, 0),
    PRODUCT_INFO_BMAP_VERSION(FunctionBlock.PRODUCT_INFO, 1),
    PRODUCT_INFO_ALL_FBLOCKS(FunctionBlock.PRODUCT_INFO, 2),
    PRODUCT_INFO_PRODUCT_ID_VARIANTS(FunctionBlock.PRODUCT_INFO, 3),
    PRODUCT_INFO_GET_ALL_FUNCTIONS(FunctionBlock.PRODUCT_INFO, 4),
    PRODUCT_INFO_FIRMWARE_VERSION(FunctionBlock.PRODUCT_INFO, 5),
    PRODUCT_INFO_MAC_ADDRESS(FunctionBlock.PRODUCT_INFO, 6),
    PRODUCT_INFO_SERIAL_NUMBER(FunctionBlock.PRODUCT_INFO, 7),
    PRODUCT_INFO_DATE_OF_MANUFACTURE(FunctionBlock.PRODUCT_INFO, 8),
    PRODUCT_INFO_BOARD_SERIAL_NUMBER(FunctionBlock.PRODUCT_INFO, 9),
    PRODUCT_INFO_HARDWARE_REVISION(FunctionBlock.PRODUCT_INFO, 10),
    PRODUCT_INFO_COMPONENT_DEVICES(FunctionBlock.PRODUCT_INFO, 11),
    PRODUCT_INFO_GUID(FunctionBlock.PRODUCT_INFO, 12),
    PRODUCT_INFO_UNIFIED_COMMUNICATIONS_CONFIG(FunctionBlock.PRODUCT_INFO, 16),
    PRODUCT_INFO_PEER_ID(FunctionBlock.PRODUCT_INFO, 25),

    /**
     * Status ids skip 4 and 6 to 8, and stop at 13 apart from 16, so lookups with those missing
     * ids in this block throw.
     */
    STATUS_FBLOCK_INFO(FunctionBlock.STATUS, 0),
    STATUS_GET_ALL(FunctionBlock.STATUS, 1),
    STATUS_BATTERY_LEVEL(FunctionBlock.STATUS, 2),
    STATUS_AUX_CABLE_DETECTION(FunctionBlock.STATUS, 3),
    STATUS_CHARGER_DETECT(FunctionBlock.STATUS, 5),
    STATUS_IN_EAR(FunctionBlock.STATUS, 9),
    /**
     * STATUS_OPERATION_MODE is listed before ids 10 to 13 although its id, 16, is higher. find
     * does not depend on this order because each block and id pair occurs once. Ordinals and the
     * order of values() follow the listing, not the ids.
     */
    STATUS_OPERATION_MODE(FunctionBlock.STATUS, 16),

    STATUS_CHARGING_CASE_LID(FunctionBlock.STATUS, 10),
    STATUS_UNIFIED_COMMUNICATIONS_LINK(FunctionBlock.STATUS, 11),
    STATUS_BUTTON(FunctionBlock.STATUS, 12),
    STATUS_BATTERY_LOG(FunctionBlock.STATUS, 13),

    /**
     * Settings ids are contiguous from 0 to 16, then sparse at 20, 22, 26 and 28. Ids 17 to 19,
     * 21, 23 to 25 and 27 have no constant, and find throws for them.
     */
    SETTINGS_FBLOCK_INFO(FunctionBlock.SETTINGS, 0),
    SETTINGS_GET_ALL(FunctionBlock.SETTINGS, 1),
    SETTINGS_PRODUCT_NAME(FunctionBlock.SETTINGS, 2),
    SETTINGS_VOICE_PROMPTS(FunctionBlock.SETTINGS, 3),
    SETTINGS_STANDBY_TIMER(FunctionBlock.SETTINGS, 4),
    SETTINGS_CNC(FunctionBlock.SETTINGS, 5),
    SETTINGS_ANR(FunctionBlock.SETTINGS, 6),
    SETTINGS_RANGE_CONTROL(FunctionBlock.SETTINGS, 7),
    SETTINGS_ALERTS(FunctionBlock.SETTINGS, 8),
    SETTINGS_BUTTONS(FunctionBlock.SETTINGS, 9),
    SETTINGS_MULTIPOINT(FunctionBlock.SETTINGS, 10),
    SETTINGS_SIDETONE(FunctionBlock.SETTINGS, 11),
    SETTINGS_SETUP_COMPLETE(FunctionBlock.SETTINGS, 12),
    SETTINGS_CONVERSATION_MODE(FunctionBlock.SETTINGS, 13),
    SETTINGS_CNC_PERSISTENCE(FunctionBlock.SETTINGS, 14),
    SETTINGS_CNC_PRESETS(FunctionBlock.SETTINGS, 15),
    SETTINGS_ON_HEAD_DETECTION(FunctionBlock.SETTINGS, 16),
    SETTINGS_MOTION_INACTIVITY_AUTO_OFF(FunctionBlock.SETTINGS, 20),
    SETTINGS_FLIP_TO_OFF(FunctionBlock.SETTINGS, 22),
    SETTINGS_TEAMS_BUTTON_MODE(FunctionBlock.SETTINGS, 26),
    SETTINGS_VOLUME_CONTROL(FunctionBlock.SETTINGS, 28),


    /**
     * Device management ids run 0 to 12 without gaps, split over this group and the one starting
     * at PREPARE_P2P.
     */
    DEVICE_MANAGEMENT_FBLOCK_INFO(FunctionBlock.DEVICE_MANAGEMENT, 0),
    DEVICE_MANAGEMENT_CONNECT(FunctionBlock.DEVICE_MANAGEMENT, 1),
    DEVICE_MANAGEMENT_DISCONNECT(FunctionBlock.DEVICE_MANAGEMENT, 2),
    DEVICE_MANAGEMENT_REMOVE_DEVICE(FunctionBlock.DEVICE_MANAGEMENT, 3),
    DEVICE_MANAGEMENT_LIST_DEVICES(FunctionBlock.DEVICE_MANAGEMENT, 4),
    DEVICE_MANAGEMENT_INFO(FunctionBlock.DEVICE_MANAGEMENT, 5),
    DEVICE_MANAGEMENT_EXTENDED_INFO(FunctionBlock.DEVICE_MANAGEMENT, 6),
    DEVICE_MANAGEMENT_CLEAR_DEVICE_LIST(FunctionBlock.DEVICE_MANAGEMENT, 7),
    DEVICE_MANAGEMENT_PAIRING_MODE(FunctionBlock.DEVICE_MANAGEMENT, 8),
    DEVICE_MANAGEMENT_APP_ADDRESS(FunctionBlock.DEVICE_MANAGEMENT, 9),

    DEVICE_MANAGEMENT_PREPARE_P2P(FunctionBlock.DEVICE_MANAGEMENT, 10),
    DEVICE_MANAGEMENT_P2P_MODE(FunctionBlock.DEVICE_MANAGEMENT, 11),
    DEVICE_MANAGEMENT_ROUTING(FunctionBlock.DEVICE_MANAGEMENT, 12),


    /**
     * In this block GET_ALL has id 2 and id 1 is SOURCE. In every other block here that has a
     * GET_ALL entry, that entry is id 1, so code must not assume a fixed GET_ALL id across blocks.
     */
    AUDIO_MANAGEMENT_FBLOCK_INFO(FunctionBlock.AUDIO_MANAGEMENT, 0),
    AUDIO_MANAGEMENT_SOURCE(FunctionBlock.AUDIO_MANAGEMENT, 1),
    AUDIO_MANAGEMENT_GET_ALL(FunctionBlock.AUDIO_MANAGEMENT, 2),
    AUDIO_MANAGEMENT_CONTROL(FunctionBlock.AUDIO_MANAGEMENT, 3),
    AUDIO_MANAGEMENT_STATUS(FunctionBlock.AUDIO_MANAGEMENT, 4),
    AUDIO_MANAGEMENT_VOLUME(FunctionBlock.AUDIO_MANAGEMENT, 5),
    AUDIO_MANAGEMENT_NOW_PLAYING(FunctionBlock.AUDIO_MANAGEMENT, 6),
    AUDIO_MANAGEMENT_LATENCY(FunctionBlock.AUDIO_MANAGEMENT, 7),
    AUDIO_MANAGEMENT_CHANNEL_PARAMETER(FunctionBlock.AUDIO_MANAGEMENT, 8),
    AUDIO_MANAGEMENT_SIGNAL_CLIP(FunctionBlock.AUDIO_MANAGEMENT, 9),
    AUDIO_MANAGEMENT_CHANNEL_COUNT(FunctionBlock.AUDIO_MANAGEMENT, 10),
    AUDIO_MANAGEMENT_TONE_MATCH_PRESET(FunctionBlock.AUDIO_MANAGEMENT, 11),

    /**
     * Control ids are 0 to 5 and then 10. A lookup with 6 to 9 in this block throws.
     */
    CONTROL_FBLOCK_INFO(FunctionBlock.CONTROL, 0),
    CONTROL_GET_ALL(FunctionBlock.CONTROL, 1),
    CONTROL_CHIRP(FunctionBlock.CONTROL, 2),
    CONTROL_BMAP_ROLE(FunctionBlock.CONTROL, 3),
    CONTROL_POWER(FunctionBlock.CONTROL, 4),
    CONTROL_FACTORY_DEFAULT(FunctionBlock.CONTROL, 5),

    CONTROL_CLIENT_INTERACTION(FunctionBlock.CONTROL, 10),

    /**
     * Notification ids run 0 to 4 without gaps.
     */
    NOTIFICATION_FBLOCK_INFO(FunctionBlock.NOTIFICATION, 0),
    NOTIFICATION_RESET(FunctionBlock.NOTIFICATION, 1),
    NOTIFICATION_BY_FBLOCK(FunctionBlock.NOTIFICATION, 2),
    NOTIFICATION_BY_FUNCTION(FunctionBlock.NOTIFICATION, 3),
    NOTIFICATION_PERIODIC(FunctionBlock.NOTIFICATION, 4),

    /**
     * Hearing assistance ids run 0 to 21 without gaps, the longest contiguous range in this enum.
     */
    HEARING_ASSISTANCE_FBLOCK_INFO(FunctionBlock.HEARING_ASSISTANCE, 0),
    HEARING_ASSISTANCE_WDRC_COMPLETE_UPDATE(FunctionBlock.HEARING_ASSISTANCE, 1),
    HEARING_ASSISTANCE_WDRC_INDIVIDUAL_UPDATES(FunctionBlock.HEARING_ASSISTANCE, 2),
    HEARING_ASSISTANCE_DIRECTIONALITY(FunctionBlock.HEARING_ASSISTANCE, 3),
    HEARING_ASSISTANCE_DIRECTIONALITY_SETTINGS(FunctionBlock.HEARING_ASSISTANCE, 4),
    HEARING_ASSISTANCE_NOISE_REDUCTION_CONTROL(FunctionBlock.HEARING_ASSISTANCE, 5),
    HEARING_ASSISTANCE_NOISE_REDUCTION_SETTINGS(FunctionBlock.HEARING_ASSISTANCE, 6),
    HEARING_ASSISTANCE_MAPPED_SETTINGS(FunctionBlock.HEARING_ASSISTANCE, 7),
    HEARING_ASSISTANCE_WDRC_BAND_DEFINITIONS(FunctionBlock.HEARING_ASSISTANCE, 8),
    HEARING_ASSISTANCE_EQ_BAND_DEFINITIONS(FunctionBlock.HEARING_ASSISTANCE, 9),
    HEARING_ASSISTANCE_SUBPROCESSOR_VERSION(FunctionBlock.HEARING_ASSISTANCE, 10),
    HEARING_ASSISTANCE_MUTING(FunctionBlock.HEARING_ASSISTANCE, 11),
    HEARING_ASSISTANCE_BOOST_EQ(FunctionBlock.HEARING_ASSISTANCE, 12),
    HEARING_ASSISTANCE_LIMITS(FunctionBlock.HEARING_ASSISTANCE, 13),
    HEARING_ASSISTANCE_SUBPROCESSOR_STATUS(FunctionBlock.HEARING_ASSISTANCE, 14),
    HEARING_ASSISTANCE_MAPPED_SETTINGS_MODE(FunctionBlock.HEARING_ASSISTANCE, 15),
    HEARING_ASSISTANCE_MAPPED_SETTINGS_OFFSET_MODE(FunctionBlock.HEARING_ASSISTANCE, 16),
    HEARING_ASSISTANCE_GLOBAL_MUTE(FunctionBlock.HEARING_ASSISTANCE, 17),
    HEARING_ASSISTANCE_ALGORITHM_CONTROL(FunctionBlock.HEARING_ASSISTANCE, 18),
    HEARING_ASSISTANCE_LIVE_METRICS(FunctionBlock.HEARING_ASSISTANCE, 19),
    HEARING_ASSISTANCE_DOFF_AUTO_OFF_TIME(FunctionBlock.HEARING_ASSISTANCE, 20),
    HEARING_ASSISTANCE_PRESET_MANAGEMENT(FunctionBlock.HEARING_ASSISTANCE, 21),

    /**
     * Data collection ids run 0 to 8 without gaps.
     */
    DATA_COLLECTION_FBLOCK_INFO(FunctionBlock.DATA_COLLECTION, 0),
    DATA_COLLECTION_GET_ALL(FunctionBlock.DATA_COLLECTION, 1),
    DATA_COLLECTION_RECORDS(FunctionBlock.DATA_COLLECTION, 2),
    DATA_COLLECTION_PAUSE(FunctionBlock.DATA_COLLECTION, 3),
    DATA_COLLECTION_CLEAR(FunctionBlock.DATA_COLLECTION, 4),
    DATA_COLLECTION_UID(FunctionBlock.DATA_COLLECTION, 5),
    DATA_COLLECTION_ENABLE(FunctionBlock.DATA_COLLECTION, 6),
    DATA_COLLECTION_ONE_RECORD(FunctionBlock.DATA_COLLECTION, 7),
    DATA_COLLECTION_CONFIRMATION(FunctionBlock.DATA_COLLECTION, 8),

    /**
     * Heart rate ids run 0 to 15 without gaps. The constant names repeat the block prefix, as in
     * HEART_RATE_HEART_RATE, and are used as they stand.
     */
    HEART_RATE_FBLOCK_INFO(FunctionBlock.HEART_RATE, 0),
    HEART_RATE_GET_ALL(FunctionBlock.HEART_RATE, 1),
    HEART_RATE_HEART_RATE(FunctionBlock.HEART_RATE, 2),
    HEART_RATE_HEART_RATE_STATS(FunctionBlock.HEART_RATE, 3),
    HEART_RATE_SPEED_AND_DISTANCE(FunctionBlock.HEART_RATE, 4),
    HEART_RATE_STEP_RATE_STATS(FunctionBlock.HEART_RATE, 5),
    HEART_RATE_CALORIES(FunctionBlock.HEART_RATE, 6),
    HEART_RATE_VO2(FunctionBlock.HEART_RATE, 7),
    HEART_RATE_USER_INFO(FunctionBlock.HEART_RATE, 8),
    HEART_RATE_WORKOUT_INFO(FunctionBlock.HEART_RATE, 9),
    HEART_RATE_HEART_RATE_READING_RELIABILITY(FunctionBlock.HEART_RATE, 10),
    HEART_RATE_OPTICAL_SENSOR_STATUS(FunctionBlock.HEART_RATE, 11),
    HEART_RATE_POST_STATUS(FunctionBlock.HEART_RATE, 12),
    HEART_RATE_CALIBRATION_INFO(FunctionBlock.HEART_RATE, 13),
    HEART_RATE_FIRMWARE_VERSION(FunctionBlock.HEART_RATE, 14),
    HEART_RATE_HARDWARE_INFO(FunctionBlock.HEART_RATE, 15),

    /**
     * VPA ids run 0 to 3, and the WIFI block below runs 0 to 6, both without gaps.
     */
    VPA_FBLOCK_INFO(FunctionBlock.VPA, 0),
    VPA_GET_ALL(FunctionBlock.VPA, 1),
    VPA_SUPPORTED_VPAS(FunctionBlock.VPA, 2),
    VPA_WUW(FunctionBlock.VPA, 3),

    WIFI_FBLOCK_INFO(FunctionBlock.WIFI, 0),
    WIFI_GET_ALL(FunctionBlock.WIFI, 1),
    WIFI_AVAILABLE_NETWORKS(FunctionBlock.WIFI, 2),
    WIFI_CONFIGURE_NETWORK(FunctionBlock.WIFI, 3),
    WIFI_GET_SECURITY_TYPE(FunctionBlock.WIFI, 4),
    WIFI_REMOVE_NETWORK(FunctionBlock.WIFI, 5),
    WIFI_ENCRYPTED_CONFIGURE_NETWORK(FunctionBlock.WIFI, 6),

    /**
     * Authentication ids have gaps at 9, 12 to 14 and 18 to 19. For example, find(AUTHENTICATION,
     * 9) throws even though 8 and 10 both exist.
     */
    AUTHENTICATION_FBLOCK_INFO(FunctionBlock.AUTHENTICATION, 0),
    AUTHENTICATION_GET_ALL(FunctionBlock.AUTHENTICATION, 1),
    AUTHENTICATION_ROTATING_PUBLIC_KEY(FunctionBlock.AUTHENTICATION, 2),
    AUTHENTICATION_CHALLENGE(FunctionBlock.AUTHENTICATION, 3),
    AUTHENTICATION_ECDHE_PUBLIC_KEY(FunctionBlock.AUTHENTICATION, 4),
    AUTHENTICATION_GENERATE_CHALLENGE(FunctionBlock.AUTHENTICATION, 5),
    AUTHENTICATION_VERIFY_CHALLENGE_RESPONSE(FunctionBlock.AUTHENTICATION, 6),
    AUTHENTICATION_PRODUCT_IRK(FunctionBlock.AUTHENTICATION, 7),
    AUTHENTICATION_CONDENSED_CHALLENGE(FunctionBlock.AUTHENTICATION, 8),
    AUTHENTICATION_CIPHERS(FunctionBlock.AUTHENTICATION, 10),
    AUTHENTICATION_PUBLIC_KEY_WITH_CIPHER(FunctionBlock.AUTHENTICATION, 11),
    AUTHENTICATION_GENERATE_ACTIVATION_CHALLENGE(FunctionBlock.AUTHENTICATION, 15),
    AUTHENTICATION_VERIFY_ACTIVATION_CHALLENGE(FunctionBlock.AUTHENTICATION, 16),
    AUTHENTICATION_ACTIVATION(FunctionBlock.AUTHENTICATION, 17),
    AUTHENTICATION_RESET(FunctionBlock.AUTHENTICATION, 20),
    AUTHENTICATION_EXTENDED_CHALLENGE(FunctionBlock.AUTHENTICATION, 21),
    AUTHENTICATION_GENERATE_FAST_ACTIVATION_CHALLENGE(FunctionBlock.AUTHENTICATION, 22),
    AUTHENTICATION_VERIFY_FAST_ACTIVATION_CHALLENGE(FunctionBlock.AUTHENTICATION, 23),

    /**
     * Cloud ids run 0 to 6 and augmented reality ids run 0 to 2, both without gaps.
     */
    CLOUD_FBLOCK_INFO(FunctionBlock.CLOUD, 0),
    CLOUD_GET_ALL(FunctionBlock.CLOUD, 1),
    CLOUD_ACTIVATE(FunctionBlock.CLOUD, 2),
    CLOUD_SYNCHRONIZE(FunctionBlock.CLOUD, 3),
    CLOUD_UPDATE_STATE(FunctionBlock.CLOUD, 4),
    CLOUD_INSTALL_UPDATE(FunctionBlock.CLOUD, 5),
    CLOUD_UPDATE_PROGRESS(FunctionBlock.CLOUD, 6),

    AUGMENTED_REALITY_FBLOCK_INFO(FunctionBlock.AUGMENTED_REALITY, 0),
    AUGMENTED_REALITY_GET_ALL(FunctionBlock.AUGMENTED_REALITY, 1),
    /**
     * The semicolon ends the constant list. It is required because the enum body continues with a
     * class and a companion object.
     */
    AUGMENTED_REALITY_STATUS(FunctionBlock.AUGMENTED_REALITY, 2);


    /**
     * Thrown by find when no constant matches. The message holds only the function id, not the
     * block, so a missing id 13 reads the same whichever block was searched.
     */
    class MissingFunctionException(functionId: Byte) : Exception("BMAP3 has not (yet) implemented function ${functionId}")

    companion object {
        // Looks up the function with the given block and id, throwing if none matches.
        @Throws(MissingFunctionException::class)
        fun find(functionBlock: FunctionBlock, functionId: Byte): BmapFunction = BmapFunction.values().firstOrNull { it.functionBlock == functionBlock && it.functionId == functionId } ?: throw BmapFunction.MissingFunctionException(functionId)
    }
}
