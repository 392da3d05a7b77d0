package de.melririo.java.permissionmanager.exception;

/**
 * Der Spieler steht nicht in der permissions.yml.
 */
public class UserNotFoundException extends Exception {
}
