package de.melririo.java.permissionmanager.exception;

/**
 * Die Gruppe existiert bereits.
 */
public class GroupAlreadyExistException extends Exception {
}
