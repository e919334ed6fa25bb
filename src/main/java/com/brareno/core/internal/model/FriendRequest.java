package com.brareno.core.internal.model;

/**
 * A friend request that waits for the member's answer; only their count is shown.
 */
public class FriendRequest {
}
