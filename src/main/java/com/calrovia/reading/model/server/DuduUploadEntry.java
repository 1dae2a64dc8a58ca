package com.calrovia.reading.model.server;

/**
 * Payload of an upload reply; nothing in the app reads a field of it.
 */
public class DuduUploadEntry {
}
