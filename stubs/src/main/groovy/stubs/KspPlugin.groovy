// Stand-in for the KSP Gradle plugin (com.google.devtools.ksp), which needs a newer Gradle than
// the host here. It does nothing; a build applies it so that the plugin check finds KSP.
package stubs

import org.gradle.api.Plugin
import org.gradle.api.Project

class KspPlugin implements Plugin<Project> {
    void apply(Project project) {}
}
