#!/bin/bash
# Prepara MariaDB para AgroTracker: las bases cseagro (Servidor Principal), cseagro_local (Servidor Local)
# y cseagro_test, cseagro_test_local (pruebas), el usuario cseagro/cseagro, y las tablas estadisticas del ANOVA.
# Se corre como root en la maquina del servidor (autenticacion por socket de MariaDB).
set -e
cd "$(dirname "$0")"
for base in cseagro cseagro_local cseagro_test cseagro_test_local; do
	mysql -u root -e "CREATE DATABASE IF NOT EXISTS $base CHARACTER SET utf8mb4"
	for host in localhost 127.0.0.1; do
		mysql -u root -e "CREATE USER IF NOT EXISTS 'cseagro'@'$host' IDENTIFIED BY 'cseagro';
			GRANT ALL PRIVILEGES ON $base.* TO 'cseagro'@'$host'"
	done
	[ -f tablas_anova.sql ] && mysql -u root "$base" < tablas_anova.sql
done
echo "Bases de AgroTracker listas."
