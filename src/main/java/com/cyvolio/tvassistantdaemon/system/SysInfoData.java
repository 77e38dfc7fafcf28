/*
 * Empty type used for the data field of the isalive reply.
 */
package com.cyvolio.tvassistantdaemon.system;

public class SysInfoData
{
}
