#!/bin/sh
# Arranca AgroTracker: el workbench de Eclipse 4.25 sobre Equinox.
# La primera vez (o si cambio algo del codigo) compila el plug-in y arma el runtime con Maven en
# runtime/producto/target/AgroTracker (plugins/, configuration/config.ini, workspace/).
# Necesita Java 17, Maven, una pantalla (DISPLAY) y MariaDB preparada con db/crear_base.sh.
# Uso: sh agrotracker.sh   (opciones de Java en JAVA_OPTS, p. ej. JAVA_OPTS=-Dcseagro.config=/ruta/cseagro.properties)
set -e
BASE=$(cd "$(dirname "$0")" && pwd)
DIR="$BASE/runtime/producto/target/AgroTracker"
JAR="$DIR/plugins/AgroTracker.jar"
if [ ! -f "$JAR" ] || [ -n "$(cd "$BASE" && find pom.xml src/main stubs runtime -type f -newer "$JAR" ! -path '*/target/*' 2>/dev/null | head -n 1)" ]; then
	echo "Compilando AgroTracker y su runtime (mvn -f runtime/pom.xml -DskipTests package)..."
	mvn -B -q -f "$BASE/runtime/pom.xml" -DskipTests package
fi
exec java $JAVA_OPTS -jar "$DIR/plugins/org.eclipse.equinox.launcher.jar" -install "$DIR" -configuration "$DIR/configuration" \
	-data "$DIR/workspace" -consoleLog -clean -clearPersistedState "$@"
