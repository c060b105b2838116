// Stand-in for the push SDK's permission state (the push service is not rebuilt).
package push;

public enum PermissionState { GRANTED, DENIED }
