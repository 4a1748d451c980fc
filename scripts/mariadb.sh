#!/usr/bin/env bash
# Starts the MariaDB server of the program on this machine: installs mariadb-server from
# Debian's packages when absent, runs it with lower_case_table_names=1 (entities name lower-case
# tables, the setup script upper-case ones), and creates the database and user that
# src/main/resources/jdbc.properties names, and the database <name>_init of the initialisation
# wizard's test for that user.
set -euo pipefail
cd "$(dirname "$0")/.."

prop() { sed -n "s/^$1=//p" src/main/resources/jdbc.properties; }
URL=$(prop jdbc.url)
DB=$(echo "$URL" | sed -E 's#^jdbc:mysql://[^/]+/([^?]+).*#\1#')
USER=$(prop jdbc.username)
PASS=$(prop jdbc.password)

if ! command -v mariadbd >/dev/null 2>&1 && ! command -v mysqld >/dev/null 2>&1; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -q
  apt-get install -y -q mariadb-server mariadb-client
fi

CNF=/etc/mysql/mariadb.conf.d/99-swap.cnf
if [ ! -f "$CNF" ]; then
  mkdir -p "$(dirname "$CNF")"
  printf '[mysqld]\nlower_case_table_names=1\nbind-address=127.0.0.1\n' > "$CNF"
fi

if ! mysqladmin ping --silent 2>/dev/null; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld 2>/dev/null || true
  (mysqld_safe >/dev/null 2>&1 &)
  for i in $(seq 1 60); do
    mysqladmin ping --silent 2>/dev/null && break
    sleep 1
  done
fi
mysqladmin ping --silent

mysql -uroot <<SQL
CREATE DATABASE IF NOT EXISTS \`$DB\` DEFAULT CHARACTER SET utf8;
CREATE DATABASE IF NOT EXISTS \`${DB}_init\` DEFAULT CHARACTER SET utf8;
CREATE USER IF NOT EXISTS '$USER'@'localhost' IDENTIFIED BY '$PASS';
CREATE USER IF NOT EXISTS '$USER'@'127.0.0.1' IDENTIFIED BY '$PASS';
GRANT ALL PRIVILEGES ON \`$DB\`.* TO '$USER'@'localhost';
GRANT ALL PRIVILEGES ON \`$DB\`.* TO '$USER'@'127.0.0.1';
GRANT ALL PRIVILEGES ON \`${DB}_init\`.* TO '$USER'@'localhost';
GRANT ALL PRIVILEGES ON \`${DB}_init\`.* TO '$USER'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
echo "MariaDB up: database $DB, user $USER"
