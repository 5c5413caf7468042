/*
 * Phases of the cloud account screen: registering, logging in, logged in, error.
 */
package fi.braretec.jump.menus;

enum CloudAccountScreen$State {
    Register,
    WaitForReqisterResponse,
    LoggedOut,
    WaitForLogin,
    LoggedIn, Error,
  }
