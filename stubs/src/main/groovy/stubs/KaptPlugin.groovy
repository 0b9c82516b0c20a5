// Stand-in for the kapt Gradle plugin (kotlin-kapt), which needs a newer Gradle than the host
// here. It does nothing; a build applies it so that the plugin check finds kapt.
package stubs

import org.gradle.api.Plugin
import org.gradle.api.Project

class KaptPlugin implements Plugin<Project> {
    void apply(Project project) {}
}
