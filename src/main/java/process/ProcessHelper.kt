/*
 * Builds crash-report ProcessInfo records for this app's processes. getSameUidProcesses reads
 * running processes from ActivityManager, keeps those sharing the app's uid, and marks the one
 * whose name matches the application's process name as main. getCurrentProcessInfo picks the
 * record for the current pid from that list. If none matches, it builds one from the pid and a
 * process name looked up according to the Android version.
 */
package process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import crashreport.CrashReport.Session.Event.Application.ProcessInfo

object ProcessHelper {

    /**
     * Always sets isMainProcess to false, whatever the process name is.
     */
    fun createProcessInfo(
        processName: String,
        pid: Int,
        importance: Int
    ): ProcessInfo {
        return buildProcessInfo(
            processName = processName,
            pid = pid,
            importance = importance,
            isMainProcess = false
        )
    }

    fun buildProcessInfo(
        processName: String,
        pid: Int = 0,
        importance: Int = 0,
        isMainProcess: Boolean = false
    ): ProcessInfo {
        return ProcessInfo.builder()
            .setProcessName(processName)
            .setPid(pid)
            .setImportance(importance)
            .setIsMainProcess(isMainProcess)
            .build()
    }

    fun getSameUidProcesses(context: Context): List<ProcessInfo> {
        val applicationInfo = context.applicationInfo
        val uid = applicationInfo.uid
        val mainProcessName = applicationInfo.processName

        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager

        // A missing ActivityManager and a null process list both give an empty list, so the result
        // can be empty.
        val runningProcesses =
            activityManager?.runningAppProcesses.orEmpty()

        return runningProcesses
            .filterNotNull()
            .filter { runningProcess ->
                runningProcess.uid == uid
            }
            .map { runningProcess ->
                ProcessInfo.builder()
                    .setProcessName(runningProcess.processName)
                    .setPid(runningProcess.pid)
                    .setImportance(runningProcess.importance)
                    .setIsMainProcess(runningProcess.processName == mainProcessName)
                    .build()
            }
    }

    fun getCurrentProcessInfo(context: Context): ProcessInfo {
        val currentPid = Process.myPid()

        return getSameUidProcesses(context).firstOrNull { process ->
            process.pid == currentPid
        } ?: buildProcessInfo(
            processName = currentProcessName(),
            pid = currentPid
        )
    }

    private fun currentProcessName(): String {
        return when {
            // Above API 33, Process.myProcessName is used. API 28 to 33 use
            // Application.getProcessName, with null turned into "", and older versions always get
            // "".
            Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU -> Process.myProcessName()
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Application.getProcessName() ?: ""
            else -> ""
        }
    }

}
