package com.priredex.light.Helper;

/**
 * The group command waiting for a lamp's "02" reply.
 */
public enum CmdType {
    NONE,
    ADD_LIGHT_TO_GROUP,
    REMOVE_LIGHT_FROM_GROUP
}
