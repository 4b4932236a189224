// Stand-in for the ADM library, which no registry serves; only looked up by name.
package com.amazon.device.messaging;

public class ADM {
}
