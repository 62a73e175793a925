#!/usr/bin/env bash
# Stand-in for the user's deployment server: a real Tomcat 9 from Maven Central with an Axis 1.4 web
# application at /axis and a jUDDI 2.0.1 UDDI v2 registry at /juddi (inquiry: /juddi/inquiry, publish:
# /juddi/publish, publisher jdoe, any password; data in embedded Derby), on 127.0.0.1 only. The
# manager's text interface also answers at /manager/reload (the Tomcat 5 address the plug-in's reload
# task uses) for user deployer/deployer.
#   stubs/tomcat.sh start | stop        (port: TOMCAT_PORT, default 18080)
# The first start builds the server in stubs/work/ (git-ignored).
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
work="$here/work"
version=9.0.100
home="$work/apache-tomcat-$version"
port=${TOMCAT_PORT:-18080}
export JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)
export CATALINA_PID="$work/tomcat.pid"
export CATALINA_OPTS="-Dderby.system.home=$work"

fetch() { # goal artifact folder
	(cd "$work" && mvn -q -B org.apache.maven.plugins:maven-dependency-plugin:3.6.1:"$1" -Dartifact="$2" \
		-DoutputDirectory="$3" -DmarkersDirectory="$work/markers")
}

setup() {
	mkdir -p "$work"
	fetch unpack "org.apache.tomcat:tomcat:$version:tar.gz" "$work"
	rm -rf "$home/webapps/docs" "$home/webapps/examples" "$home/webapps/host-manager" "$home/webapps/ROOT"
	local lib="$home/webapps/axis/WEB-INF/lib"
	mkdir -p "$lib" "$home/webapps/axis/WEB-INF/classes"
	for artifact in org.apache.axis:axis:1.4 org.apache.axis:axis-jaxrpc:1.4 org.apache.axis:axis-saaj:1.4 \
		commons-discovery:commons-discovery:0.2 commons-logging:commons-logging:1.0.4 wsdl4j:wsdl4j:1.6.3; do
		fetch copy "$artifact" "$lib"
	done
	cat > "$home/webapps/axis/WEB-INF/web.xml" <<'XML'
<?xml version="1.0" encoding="UTF-8"?>
<web-app xmlns="http://java.sun.com/xml/ns/javaee" version="2.5">
	<servlet>
		<servlet-name>AxisServlet</servlet-name>
		<servlet-class>org.apache.axis.transport.http.AxisServlet</servlet-class>
	</servlet>
	<servlet-mapping>
		<servlet-name>AxisServlet</servlet-name>
		<url-pattern>/services/*</url-pattern>
	</servlet-mapping>
</web-app>
XML
	local juddi="$home/webapps/juddi/WEB-INF"
	mkdir -p "$juddi/lib" "$juddi/classes"
	for artifact in org.apache.juddi:juddi:2.0.1 org.apache.derby:derby:10.14.2.0 commons-logging:commons-logging:1.0.4; do
		fetch copy "$artifact" "$juddi/lib"
	done
	"$JAVA_HOME/bin/javac" --release 8 -nowarn -d "$juddi/classes" \
		-cp "$home/lib/servlet-api.jar:$juddi/lib/juddi-2.0.1.jar" "$here/UddiSoapServlet.java"
	cat > "$juddi/classes/juddi.properties" <<PROPERTIES
juddi.operatorName=127.0.0.1
juddi.isUseDataSource=false
juddi.jdbcDriver=org.apache.derby.jdbc.EmbeddedDriver
juddi.jdbcUrl=jdbc:derby:$work/juddidb;create=true
juddi.jdbcUsername=
juddi.jdbcPassword=
juddi.isCreateDatabase=true
juddi.sqlFiles=juddi-sql/derby/create_database.sql,juddi-sql/insert_publishers.sql
PROPERTIES
	cat > "$juddi/web.xml" <<'XML'
<?xml version="1.0" encoding="UTF-8"?>
<web-app xmlns="http://java.sun.com/xml/ns/javaee" version="2.5">
	<servlet>
		<servlet-name>inquiry</servlet-name>
		<servlet-class>UddiSoapServlet</servlet-class>
		<init-param><param-name>api</param-name><param-value>inquiry</param-value></init-param>
	</servlet>
	<servlet>
		<servlet-name>publish</servlet-name>
		<servlet-class>UddiSoapServlet</servlet-class>
		<init-param><param-name>api</param-name><param-value>publish</param-value></init-param>
	</servlet>
	<servlet-mapping><servlet-name>inquiry</servlet-name><url-pattern>/inquiry</url-pattern></servlet-mapping>
	<servlet-mapping><servlet-name>publish</servlet-name><url-pattern>/publish</url-pattern></servlet-mapping>
</web-app>
XML
	sed -i -e 's|<Server port="8005"|<Server port="-1"|' \
		-e "s|<Connector port=\"8080\" protocol=\"HTTP/1.1\"|<Connector address=\"127.0.0.1\" port=\"$port\" protocol=\"HTTP/1.1\"|" \
		"$home/conf/server.xml"
	sed -i 's|</tomcat-users>|<role rolename="manager-script"/><user username="deployer" password="deployer" roles="manager-script"/></tomcat-users>|' \
		"$home/conf/tomcat-users.xml"
	sed -i 's|<url-pattern>/text/\*</url-pattern>|<url-pattern>/text/*</url-pattern><url-pattern>/reload</url-pattern>|' \
		"$home/webapps/manager/WEB-INF/web.xml"
}

case "${1:-}" in
	start)
		up() { curl -sf "http://127.0.0.1:$port/axis/services/AdminService?wsdl" >/dev/null; }
		up && exit 0
		[ -d "$home/webapps/axis" ] || setup
		rm -f "$CATALINA_PID"
		"$home/bin/catalina.sh" start
		for i in $(seq 1 60); do
			up && exit 0
			sleep 1
		done
		echo "tomcat did not start" >&2; exit 1 ;;
	stop)
		[ -f "$CATALINA_PID" ] && "$home/bin/catalina.sh" stop 10 -force || true ;;
	*)
		echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
