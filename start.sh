#!/bin/bash
# Starts the web app on http://localhost:8080/ against MariaDB: installs and starts MariaDB where absent,
# makes the database and account that src/main/resources/hibernate.cfg.xml names, then runs Jetty.
set -e
cd "$(dirname "$0")"
if ! command -v mariadbd >/dev/null; then
	apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
fi
if ! mysqladmin ping --silent 2>/dev/null; then
	service mariadb start || (mysqld_safe >/dev/null 2>&1 &)
	for i in $(seq 30); do mysqladmin ping --silent 2>/dev/null && break; sleep 1; done
fi
cfg=src/main/resources/hibernate.cfg.xml
prop() { sed -n "s|.*<property name=\"connection.$1\">\(.*\)</property>.*|\1|p" $cfg; }
db=$(prop url | sed 's|.*/\([^/?]*\).*|\1|')
user=$(prop username)
pass=$(prop password)
if [ "$user" = root ]; then
	account="ALTER USER 'root'@'localhost' IDENTIFIED VIA unix_socket OR mysql_native_password USING PASSWORD('$pass');"
else
	account="CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$pass'; GRANT ALL ON \`$db\`.* TO '$user'@'localhost';"
fi
mysql -uroot -e "CREATE DATABASE IF NOT EXISTS \`$db\` CHARACTER SET utf8mb4; $account"
exec mvn -B jetty:run
