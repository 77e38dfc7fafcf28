/*
 * Empty package-private class with no fields, methods or behaviour.
 */
package com.cyvolio.tvassistantdaemon.socket;

class Placeholder
{
}
