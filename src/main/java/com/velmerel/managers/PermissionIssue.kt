package com.velmerel.managers

/**
 * A system setting that keeps reminders from arriving, as RemindersManager.getPermissionIssues
 * finds them.
 */
enum class PermissionIssue {
    BatteryOptimization,
    ExactAlarmPermission,
    DisabledNotifications,
}
