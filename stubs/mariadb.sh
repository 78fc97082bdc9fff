#!/usr/bin/env bash
# Sets up the MariaDB server that stands in for a network's PermissionsEx MySQL database: installs
# Debian's mariadb-server when missing, starts it when not running, creates the database and user
# that the default config.yml names and loads the stand-in PermissionsEx schema. Run as root; safe
# to run again.
set -e
cd "$(dirname "$0")"
if ! command -v mariadbd >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
mariadb-admin ping >/dev/null 2>&1 || service mariadb start
mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS uniquestaff;
CREATE USER IF NOT EXISTS 'uniquestaff'@'localhost' IDENTIFIED BY 'uniquestaff';
GRANT ALL ON uniquestaff.* TO 'uniquestaff'@'localhost';
SQL
mariadb uniquestaff < permissionsex.sql
