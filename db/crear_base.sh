#!/bin/bash
# Prepara MariaDB para AgroTracker: las bases cseagro (Servidor Principal), cseagro_local (Servidor Local)
# y cseagro_test, cseagro_test_local (pruebas), el usuario cseagro/cseagro, las tablas estadisticas del ANOVA
# y las epocas de siembra.
# Se corre como root en la maquina del servidor (autenticacion por socket de MariaDB).
set -e
cd "$(dirname "$0")"
# Las consultas SQL del programa nombran las tablas en minusculas (repeticiones, ensayos ...), como las
# servia MySQL en Windows: el servidor debe comparar los nombres de tabla sin distinguir mayusculas.
if [ "$(mysql -u root -N -e 'SELECT @@lower_case_table_names')" != 1 ]; then
	printf '[mysqld]\nlower_case_table_names=1\n' > /etc/mysql/mariadb.conf.d/99-agrotracker.cnf
	service mariadb restart
fi
for base in cseagro cseagro_local cseagro_test cseagro_test_local; do
	mysql -u root -e "CREATE DATABASE IF NOT EXISTS $base CHARACTER SET utf8mb4"
	for host in localhost 127.0.0.1; do
		mysql -u root -e "CREATE USER IF NOT EXISTS 'cseagro'@'$host' IDENTIFIED BY 'cseagro';
			GRANT ALL PRIVILEGES ON $base.* TO 'cseagro'@'$host'"
	done
	[ -f tablas_anova.sql ] && mysql -u root "$base" < tablas_anova.sql
	mysql -u root "$base" < epocas.sql
done
echo "Bases de AgroTracker listas."
