#!/bin/bash
# Starts the Eclipse IDE (org.eclipse.ui.ide.workbench) with com.normelin.uml installed, from the bundles
# that the build put in com.normelin.uml.site/target/repository/plugins.
# usage: ./launch-ide.sh <workspace-dir> [java options...]   (DISPLAY must be set)
set -euo pipefail
PLUGINS=$(cd "$(dirname "$0")" && pwd)/com.normelin.uml.site/target/repository/plugins
WS=$(mkdir -p "${1:?workspace dir}" && cd "$1" && pwd); shift
CONF=$WS/.metadata/.ide-configuration
mkdir -p "$CONF"
bundles=$(for f in "$PLUGINS"/*.jar; do
  case $(basename "$f") in
    org.eclipse.osgi_*|org.eclipse.equinox.launcher_*) ;;
    org.apache.felix.scr_*|org.eclipse.equinox.common_*|org.eclipse.equinox.event_*) echo "reference:file:$f@2:start" ;;
    org.eclipse.core.runtime_*) echo "reference:file:$f@4:start" ;;
    *) echo "reference:file:$f" ;;
  esac; done | paste -sd, -)
cat > "$CONF/config.ini" <<INI
osgi.framework=file:$(ls "$PLUGINS"/org.eclipse.osgi_*.jar)
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
osgi.configuration.cascaded=false
eclipse.application=org.eclipse.ui.ide.workbench
INI
exec java "$@" -Xmx1g -jar "$(ls "$PLUGINS"/org.eclipse.equinox.launcher_*.jar)" \
  -configuration "$CONF" -data "$WS" -clean -consoleLog -application org.eclipse.ui.ide.workbench
