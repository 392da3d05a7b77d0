package de.melririo.java.permissionmanager.exception;

/**
 * Die Gruppe existiert nicht.
 */
public class GroupNotFoundException extends Exception {
}
